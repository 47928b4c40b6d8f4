package com.solvidor.clientcore.core.api.errors

/**
 * Error thrown when the media is not found for the leg Id.
 *
 * @param legId The Id of the leg for which media is not found.
 */
class MediaNotFound(legId: String): MediaClientError(
    "media:error:media_not_found",
    "Media Not Found for Leg Id: $legId"
)
