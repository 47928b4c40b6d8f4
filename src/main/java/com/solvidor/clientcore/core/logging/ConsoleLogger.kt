package com.solvidor.clientcore.core.logging

import com.solvidor.clientcore.core.api.DefaultConfig
import com.solvidor.clientcore.core.api.LoggingLevel

/**
 * Implementation of [BaseSolvidorLogger] named "SolvidorConsoleLogger".
 * It allows configuring the minimum log level to determine which messages are output.
 *
 * @param minLogLevel The minimum logging level that this logger will output. Defaults to [DefaultConfig.LOGGING_LEVEL].
 */
class ConsoleLogger(
    minLogLevel: LoggingLevel = DefaultConfig.LOGGING_LEVEL
) : BaseSolvidorLogger(name = "SolvidorConsoleLogger", minLogLevel = minLogLevel) {

    /**
     * Only topics in Topic.DEFAULT reach this logger, because LoggerAdapter drops any message
     * whose topic is not in this list.
     */
    override val topics: List<Topic> = Topic.DEFAULT.flatten()
}
