package com.solvidor.clientcore.core.api.errors

/**
 * Error thrown when the track is not found for the leg Id.
 *
 * @param legId The Id of the leg for which the track is not found.
 */
class TrackNotFound(legId: String): MediaClientError(
    "media:error:track_not_found",
    "Audio Track Not Found for Leg Id: $legId"
)
