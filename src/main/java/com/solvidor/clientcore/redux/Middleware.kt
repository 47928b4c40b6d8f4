package com.solvidor.clientcore.redux

/**
 * Wraps right to left, so the first function is outermost: compose(a, b)(f) is a(b(f)). Null
 * entries are left out of the chain.
 */
fun compose(vararg middlewares: (((Action<*>) -> Action<*>) -> ((Action<*>) -> Action<*>))?): ((Action<*>) -> Action<*>) -> ((Action<*>) -> Action<*>) = { f: (Action<*>) -> Action<*> ->
    var result: (Action<*>) -> Action<*> = f
    middlewares.filterNotNull().reversed().forEach { g ->
        result = g(result)
    }
    result
}
