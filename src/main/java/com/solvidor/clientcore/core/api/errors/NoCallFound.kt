package com.solvidor.clientcore.core.api.errors

/**
 * Error thrown when no call exists for the given id.
 */
class NoCallFound: InternalError(
    "voice:error:no_call_found",
    "No call found"
)
