package com.solvidor.clientcore.core.api.errors

/**
 * Error thrown when the call media fails to connect.
 */
class MediaTimeout: InternalError(
    "voice:error:media_timeout",
    "Media timeout"
)
