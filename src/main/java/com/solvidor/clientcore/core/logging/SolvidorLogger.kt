package com.solvidor.clientcore.core.logging

import com.solvidor.clientcore.core.api.LoggingLevel

/**
 * A log sink. It receives the messages at or above minLogLevel whose topic is in topics.
 */
interface SolvidorLogger {
    val minLogLevel: LoggingLevel
    val topics: List<Topic>

    fun onLog(level: LoggingLevel, topic: Topic, message: String, throwable: Throwable?)
}
