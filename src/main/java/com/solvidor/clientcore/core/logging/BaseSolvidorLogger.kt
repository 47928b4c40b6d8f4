package com.solvidor.clientcore.core.logging

import com.solvidor.clientcore.core.api.LoggingLevel
import logging.Logger

/**
 * A logger that writes to the platform log, tagged with its name and the message's topic.
 */
abstract class BaseSolvidorLogger(
    val name: String,
    override val minLogLevel: LoggingLevel,
) : SolvidorLogger {
    abstract override val topics: List<Topic>

    override fun onLog(level: LoggingLevel, topic: Topic, message: String, throwable: Throwable?) {
        Logger.log(level.toSev(), name, throwable, "[${topic.name}:${topic.tag}] $message")
    }
}
