/*
 * Keeps one reducer per concrete class and sends each dispatched action through the middleware
 * into every reducer. setReducers and setMiddleware must run first: lookups cast the map entry,
 * which throws for an unregistered class.
 */
package com.solvidor.clientcore.redux

import kotlin.reflect.KClass
import kotlin.reflect.cast

class Store {
    internal fun dispatch(action: Action<*>) {
        middleware { a ->
            val stale = mutableListOf<StoredSubscription>()
            reducers.forEach { (_, red) ->
                val hasChanged = red.processAction(a)
                if (hasChanged) { stale.addAll(red.subscribers) }
            }
            for (sub in stale) { sub.callback() }
            a
        }(action)
    }

    internal fun <A, B: Reducer<A>> getState(reducer: KClass<B>): A = reducer.cast(reducers[reducer]).state

    internal fun setMiddleware(fn: (Store) -> (Function1<Action<*>, Action<*>>) -> (Function1<Action<*>, Action<*>>)) {
        middleware = fn(this@Store)
    }

    internal fun setReducers(reducers: List<Reducer<*>>) {
        this.reducers = reducers.associateBy { it::class }
    }

    internal fun <A, B: Reducer<A>> subscribe(reducer: KClass<B>, listener: () -> StoredSubscription): () -> Unit {
        val red = reducer.cast(this@Store.reducers[reducer])
        val stored = listener()
        red.subscribers.add(stored)
        return { red.subscribers.remove(stored) }
    }

    internal fun <A, B: Reducer<A>, T> subscribeSelector(key: KClass<B>, selector: (A) -> T, onChange: (T) -> Unit): () -> Unit {
        val reducer = key.cast(this@Store.reducers[key])
        // Seeded with the current value, so onChange fires only on a later change, never for the
        // state present at subscribe time.
        var lastValue: T? = selector(reducer.state)

        return subscribe<A, B>(key) {
            StoredSubscription(
                {
                    val newValue = selector(reducer.state)
                    if (newValue != lastValue) {
                        lastValue = newValue
                        onChange(newValue)
                    }
                })
        }
    }

    private var reducers: Map<KClass<*>, Reducer<*>> = mapOf<KClass<*>, Reducer<*>>()
    /**
     * Until setMiddleware is called, this ignores the inner function and returns the action as is,
     * so dispatch runs no reducer.
     */
    private var middleware: (Function1<Action<*>, Action<*>>) -> (Function1<Action<*>, Action<*>>) = { _ -> { a -> a} }
}
