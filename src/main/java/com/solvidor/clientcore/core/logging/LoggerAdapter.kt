package com.solvidor.clientcore.core.logging

import com.solvidor.clientcore.core.api.DefaultConfig
import com.solvidor.clientcore.core.api.LoggingLevel
import com.solvidor.clientcore.core.api.errors.CustomLoggersLimitReached
import com.solvidor.clientcore.core.api.errors.toSolvidorError

/**
 * Adapter for delegating logs to multiple [SolvidorLogger] instances.
 * It allows for an optional console logger and a WebRTC logger based on configuration,
 * along with a list of custom loggers.
 *
 * @param consoleLogLevel The minimum logging level for the console logger.
 * @param customLoggers A list of custom [SolvidorLogger] implementations.
 * @param disableInternalLogger If true, disables the internal console and WebRTC loggers.
 */
open class LoggerAdapter(
    consoleLogLevel: LoggingLevel = DefaultConfig.LOGGING_LEVEL,
    customLoggers: List<SolvidorLogger>,
    disableInternalLogger: Boolean = false
) : ILoggerAdapter {
    private val consoleLogger = if (!disableInternalLogger) ConsoleLogger(consoleLogLevel) else null
    /**
     * This logger exists only when the console level is Verbose and internal loggers are enabled.
     */
    private val webRtcLogger = if (
        consoleLogLevel == LoggingLevel.Verbose && !disableInternalLogger
    ) WebRTCLogger() else null

    private val loggers: List<SolvidorLogger>

    init {
        // This check runs before the list is built, so more than 10 custom loggers fails
        // construction with a SolvidorError. Exactly 10 is allowed, and the internal loggers do not
        // count toward the limit.
        customLoggers.checkSize()
        // Internal loggers are placed first, so they receive each message before the custom ones.
        // Null entries for disabled internal loggers are dropped here.
        loggers = listOfNotNull(consoleLogger, webRtcLogger) + customLoggers
    }

    /**
     * Checks the size of the custom loggers list and throws an error if it exceeds the limit.
     * The receiver is the list of custom loggers to check.
     */
    private fun List<SolvidorLogger>.checkSize() {
        if (this.size > 10) throw CustomLoggersLimitReached(this.size).toSolvidorError()
    }

    /**
     * Delegates the log message to the configured [SolvidorLogger] instances whose minimum level
     * and topics match. The message is built once.
     *
     * @param logLevel The severity level of the log message.
     * @param topic The topic associated with the log message.
     * @param message A lambda function that returns the message content.
     * @param throwable An optional [Throwable] associated with the log message.
     */
    override fun log(logLevel: LoggingLevel, topic: Topic, throwable: Throwable?, message: () -> String) {
        // A logger receives the message only if its minimum level is at or below logLevel and its
        // topics contain topic.
        val targets = loggers.filter { it.minLogLevel <= logLevel }
            .filter { topic in it.topics }
        // The lambda is invoked exactly once, even when no logger matches, and every target gets
        // the same string.
        val msg = message()
        targets.forEach {
                it.onLog(
                    level = logLevel,
                    topic = topic,
                    message = msg,
                    throwable = throwable
                )
            }
    }

    /**
     * Delegates the log message to the configured [SolvidorLogger] instances whose minimum level
     * and topics match.
     *
     * @param logLevel The severity level of the log message.
     * @param topic The topic associated with the log message.
     * @param message The message content to log.
     * @param throwable An optional [Throwable] associated with the log message.
     */
    override fun log(logLevel: LoggingLevel, topic: Topic, message: String, throwable: Throwable?) {
        loggers.filter { it.minLogLevel <= logLevel }
            .filter { topic in it.topics }
            .forEach {
                it.onLog(
                    level = logLevel,
                    topic = topic,
                    message = message,
                    throwable = throwable
                )
            }
    }

    override fun withTopic(topic: Topic) = TopicLoggerAdapter(topic, this)
}
