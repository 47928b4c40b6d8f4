package com.solvidor.clientcore.redux

/**
 * Wraps right to left, so the first function is outermost: compose(a, b)(f) is a(b(f)).
 */
fun compose(vararg d: (Function1<Any, Any?>) -> Function1<Any, Any?>): (Function1<Any, Any?>) -> (Function1<Any, Any?>) = { f: Function1<Any, Any?> ->
    var result: Function1<Any, Any?> = f
    d.reversed().forEach { g ->
        result = g(result)
    }
    result
}
