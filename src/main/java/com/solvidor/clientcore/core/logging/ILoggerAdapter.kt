package com.solvidor.clientcore.core.logging

import com.solvidor.clientcore.core.api.LoggingLevel

/**
 * Interface for a logger adapter that provides methods for logging messages at various levels
 * and associating them with topics.
 */
interface ILoggerAdapter {

    /**
     * Logs a message associated with a specific topic and log level.
     *
     * @param logLevel The severity level of the log message.
     * @param topic The topic associated with the log message.
     * @param message The message content.
     * @param throwable An optional [Throwable] associated with the log message.
     */
    fun log(logLevel: LoggingLevel, topic: Topic, message: String, throwable: Throwable?)

    /**
     * Logs a message associated with a specific topic and log level.
     *
     * @param logLevel The severity level of the log message.
     * @param topic The topic associated with the log message.
     * @param throwable An optional [Throwable] associated with the log message.
     * @param message A lambda function that returns the message content.
     */
    fun log(logLevel: LoggingLevel, topic: Topic, throwable: Throwable?, message: () -> String)

    /**
     * Logs a message with [LoggingLevel.Assert] level.
     *
     * @param topic The topic associated with the log message.
     * @param message The message content.
     * @param throwable An optional [Throwable] associated with the log message.
     */
    fun a(topic: Topic, message: String, throwable: Throwable? = null) =
        log(LoggingLevel.Assert, topic, message, throwable)

    /**
     * Logs a message with [LoggingLevel.Debug] level.
     *
     * @param topic The topic associated with the log message.
     * @param message The message content.
     * @param throwable An optional [Throwable] associated with the log message.
     */
    fun d(topic: Topic, message: String, throwable: Throwable? = null) =
        log(LoggingLevel.Debug, topic, message, throwable)

    /**
     * Logs a message with [LoggingLevel.Error] level.
     *
     * @param topic The topic associated with the log message.
     * @param message The message content.
     * @param throwable An optional [Throwable] associated with the log message.
     */
    fun e(topic: Topic, message: String, throwable: Throwable? = null) =
        log(LoggingLevel.Error, topic, message, throwable)

    /**
     * Logs a message with [LoggingLevel.Info] level.
     *
     * @param topic The topic associated with the log message.
     * @param message The message content.
     * @param throwable An optional [Throwable] associated with the log message.
     */
    fun i(topic: Topic, message: String, throwable: Throwable? = null) =
        log(LoggingLevel.Info, topic, message, throwable)

    /**
     * Logs a message with [LoggingLevel.Verbose] level.
     *
     * @param topic The topic associated with the log message.
     * @param message The message content.
     * @param throwable An optional [Throwable] associated with the log message.
     */
    fun v(topic: Topic, message: String, throwable: Throwable? = null) =
        log(LoggingLevel.Verbose, topic, message, throwable)

    /**
     * Logs a message with [LoggingLevel.Warn] level.
     *
     * @param topic The topic associated with the log message.
     * @param message The message content.
     * @param throwable An optional [Throwable] associated with the log message.
     */
    fun w(topic: Topic, message: String, throwable: Throwable? = null) =
        log(LoggingLevel.Warn, topic, message, throwable)

    /**
     * Lazily logs a message with [LoggingLevel.Assert] level.
     *
     * @param topic The topic associated with the log message.
     * @param throwable An optional [Throwable] associated with the log message.
     * @param message A lambda function that returns the message content.
     */
    fun a(topic: Topic, throwable: Throwable? = null, message: () -> String) =
        log(LoggingLevel.Assert, topic, throwable, message)

    /**
     * Lazily logs a message with [LoggingLevel.Debug] level.
     *
     * @param topic The topic associated with the log message.
     * @param throwable An optional [Throwable] associated with the log message.
     * @param message A lambda function that returns the message content.
     */
    fun d(topic: Topic, throwable: Throwable? = null, message: () -> String) =
        log(LoggingLevel.Debug, topic, throwable, message)

    /**
     * Lazily logs a message with [LoggingLevel.Error] level.
     *
     * @param topic The topic associated with the log message.
     * @param throwable An optional [Throwable] associated with the log message.
     * @param message A lambda function that returns the message content.
     */
    fun e(topic: Topic, throwable: Throwable? = null, message: () -> String) =
        log(LoggingLevel.Error, topic, throwable, message)

    /**
     * Lazily logs a message with [LoggingLevel.Info] level.
     *
     * @param topic The topic associated with the log message.
     * @param throwable An optional [Throwable] associated with the log message.
     * @param message A lambda function that returns the message content.
     */
    fun i(topic: Topic, throwable: Throwable? = null, message: () -> String) =
        log(LoggingLevel.Info, topic, throwable, message)

    /**
     * Lazily logs a message with [LoggingLevel.Verbose] level.
     *
     * @param topic The topic associated with the log message.
     * @param throwable An optional [Throwable] associated with the log message.
     * @param message A lambda function that returns the message content.
     */
    fun v(topic: Topic, throwable: Throwable? = null, message: () -> String) =
        log(LoggingLevel.Verbose, topic, throwable, message)

    /**
     * Lazily logs a message with [LoggingLevel.Warn] level.
     *
     * @param topic The topic associated with the log message.
     * @param throwable An optional [Throwable] associated with the log message.
     * @param message A lambda function that returns the message content.
     */
    fun w(topic: Topic, throwable: Throwable? = null, message: () -> String) =
        log(LoggingLevel.Warn, topic, throwable, message)

    /**
     * Creates a logger adapter bound to the given [topic].
     *
     * @param topic The topic the returned adapter logs under.
     * @return A [TopicLoggerAdapter] instance.
     */
    fun withTopic(topic: Topic): TopicLoggerAdapter
}
