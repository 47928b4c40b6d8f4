package com.solvidor.clientcore.core.api.errors

/**
 * Error thrown when the media of a call cannot be created.
 */
class CreateMediaError: MediaClientError(
    "media:error:create_media_error",
    "Error Creating Media"
)
