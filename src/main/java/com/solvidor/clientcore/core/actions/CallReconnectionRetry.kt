package com.solvidor.clientcore.core.actions

/**
 * A [MediaEvent] to attempt to reconnect an ongoing call.
 * @property id The [MediaEvent]'s identifier
 */
data class CallReconnectionRetry(
    override val id: String,
) : MediaEvent
