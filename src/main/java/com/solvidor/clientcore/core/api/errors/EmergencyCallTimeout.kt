package com.solvidor.clientcore.core.api.errors

/**
 * Error thrown when the emergency call presence is not confirmed in time.
 */
class EmergencyCallTimeout: InternalError(
    "emergency:error:call_timeout",
    "Emergency call timeout"
)
