/*
 * Binds one Topic to a logger so callers can log without passing the topic each time. Every
 * ILoggerAdapter method is delegated unchanged to the given LoggerAdapter, and each method here
 * forwards to the topic-taking overload with the stored topic. One set of methods takes a ready
 * message string, and the other takes a lambda that builds the message.
 */
package com.solvidor.clientcore.core.logging

import com.solvidor.clientcore.core.api.LoggingLevel

/**
 * loggerAdapter is not kept as a field; it is only the target of the ILoggerAdapter delegation.
 */
class TopicLoggerAdapter(
    private val topic: Topic,
    loggerAdapter: LoggerAdapter,
) : ILoggerAdapter by loggerAdapter {

    // Non-lazy log methods
    fun a(message: String, throwable: Throwable? = null) {
        a(topic, message, throwable)
    }

    fun d(message: String, throwable: Throwable? = null) {
        d(topic, message, throwable)
    }

    fun e(message: String, throwable: Throwable? = null) {
        e(topic, message, throwable)
    }

    fun i(message: String, throwable: Throwable? = null) {
        i(topic, message, throwable)
    }

    fun log(logLevel: LoggingLevel, message: String, throwable: Throwable? = null) {
        log(logLevel, topic, message, throwable)
    }

    fun v(message: String, throwable: Throwable? = null) {
        v(topic, message, throwable)
    }

    fun w(message: String, throwable: Throwable? = null) {
        w(topic, message, throwable)
    }

    // Lazy log methods
    fun a(throwable: Throwable? = null, message: () -> String) {
        // The lambda comes last so calls can use trailing-lambda syntax, such as d { text }, and
        // it is passed on without being evaluated here.
        a(topic, throwable, message)
    }

    fun d(throwable: Throwable? = null, message: () -> String) {
        d(topic, throwable, message)
    }

    fun e(throwable: Throwable? = null, message: () -> String) {
        e(topic, throwable, message)
    }

    fun i(throwable: Throwable? = null, message: () -> String) {
        i(topic, throwable, message)
    }

    fun log(logLevel: LoggingLevel, throwable: Throwable? = null, message: () -> String) {
        log(logLevel, topic, throwable, message)
    }

    fun v(throwable: Throwable? = null, message: () -> String) {
        v(topic, throwable, message)
    }

    fun w(throwable: Throwable? = null, message: () -> String) {
        w(topic, throwable, message)
    }
}
