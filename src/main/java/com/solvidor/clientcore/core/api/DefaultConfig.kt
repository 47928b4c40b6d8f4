/*
 * Default region US and default logging level Warn, exposed as constants.
 */
package com.solvidor.clientcore.core.api

object DefaultConfig {
    val REGION: ClientConfigRegion = ClientConfigRegion.US
    val LOGGING_LEVEL: LoggingLevel = LoggingLevel.Warn
}
