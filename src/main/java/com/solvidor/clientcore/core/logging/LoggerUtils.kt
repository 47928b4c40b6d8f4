/*
 * Wraps callbacks so that each call is logged before the wrapped function runs. It also adds
 * Action-aware overloads to TopicLoggerAdapter that put the action body's class name and the
 * action's meta uuid in front of the message, then pass it to the adapter's own lambda-taking
 * method.
 */
package com.solvidor.clientcore.core.logging

import com.solvidor.clientcore.core.api.LoggingLevel
import com.solvidor.clientcore.redux.Action

/**
 * The returned lambda logs, then calls fn with the same arguments and returns its result.
 * crossinline lets fn be captured inside this non-inline lambda.
 */
inline fun <R, P1, P2, P3> callbackLogger3(
    crossinline fn: (p1: P1, p2: P2, p3: P3) -> (R),
    logger: TopicLoggerAdapter,
    tag: String,
): (p1: P1, p2: P2, p3: P3) -> R {
    return { p1: P1, p2: P2, p3: P3 ->
        when (p1) {
            is Exception -> logger.e { "$tag Callback - Error: ${p1.message} ${p1.cause ?: ""}" }
            else -> logger.i { "$tag Callback - params: $p1, $p2, $p3" }
        }
        fn(p1, p2, p3)
    }
}

inline fun <R, P1, P2> callbackLogger2(
    crossinline fn: (p1: P1, p2: P2) -> (R),
    logger: TopicLoggerAdapter,
    tag: String,
): (p1: P1, p2: P2) -> R {
    return { p1: P1, p2: P2 ->
        when (p1) {
            is Exception -> logger.e { "$tag Callback - Error: ${p1.message} ${p1.cause ?: ""}" }
            else -> logger.i { "$tag Callback - params: $p1, $p2" }
        }
        fn(p1, p2)
    }
}

inline fun <R, P1> callbackLogger1(
    crossinline fn: (p1: P1) -> (R),
    logger: TopicLoggerAdapter,
    tag: String,
): (p1: P1) -> R {
    return { p1: P1 ->
        when (p1) {
            is Exception -> logger.e { "$tag Callback - Error: ${p1.message} ${p1.cause ?: ""}" }
            else -> logger.i { "$tag Callback - params: $p1" }
        }
        fn(p1)
    }
}

/**
 * Example: a body of class Foo with uuid 42 and message "done" gives "Foo 42 done". A body class
 * with no simple name, such as an anonymous one, gives "unknown".
 */
fun TopicLoggerAdapter.e(a: Action<*>, fn: () -> String) {
    e { "${a.body::class.simpleName ?: "unknown"} ${a.meta.uuid} ${fn()}" }
}

fun TopicLoggerAdapter.a(a: Action<*>, fn: () -> String) {
    a { "${a.body::class.simpleName ?: "unknown"} ${a.meta.uuid} ${fn()}" }
}

fun TopicLoggerAdapter.i(a: Action<*>, fn: () -> String) {
    i { "${a.body::class.simpleName ?: "unknown"} ${a.meta.uuid} ${fn()}" }
}

fun TopicLoggerAdapter.v(a: Action<*>, fn: () -> String) {
    v { "${a.body::class.simpleName ?: "unknown"} ${a.meta.uuid} ${fn()}" }
}

fun TopicLoggerAdapter.d(a: Action<*>, fn: () -> String) {
    d { "${a.body::class.simpleName ?: "unknown"} ${a.meta.uuid} ${fn()}" }
}

fun TopicLoggerAdapter.w(a: Action<*>, fn: () -> String) {
    w { "${a.body::class.simpleName ?: "unknown"} ${a.meta.uuid} ${fn()}" }
}

/**
 * Same prefix, with the level picked at runtime.
 */
fun TopicLoggerAdapter.log(logLevel: LoggingLevel, a: Action<*>, fn: () -> String) {
    log(logLevel) { "${a.body::class.simpleName ?: "unknown"} ${a.meta.uuid} ${fn()}" }
}
