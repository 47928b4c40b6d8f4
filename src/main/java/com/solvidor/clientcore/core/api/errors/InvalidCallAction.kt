package com.solvidor.clientcore.core.api.errors

/**
 * Error thrown when the action does not fit the current call state.
 */
class InvalidCallAction: InternalError(
    "voice:error:invalid_call_action",
    "Invalid call action"
)
