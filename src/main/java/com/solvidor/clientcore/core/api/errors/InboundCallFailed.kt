package com.solvidor.clientcore.core.api.errors

/**
 * Called when an inbound call fails due to an error.
 *
 * @param cause Optional throwable that caused this error.
 */
class InboundCallFailed(
    cause: Exception? = null
): InternalError(
    "voice:error:inbound_call_failed",
    "Inbound call failed",
    cause
)
