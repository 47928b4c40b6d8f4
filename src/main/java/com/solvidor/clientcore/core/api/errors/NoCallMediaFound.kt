package com.solvidor.clientcore.core.api.errors

/**
 * Error thrown when the call has no media.
 */
class NoCallMediaFound: InternalError(
    "voice:error:no_call_media_found",
    "No call media found"
)
