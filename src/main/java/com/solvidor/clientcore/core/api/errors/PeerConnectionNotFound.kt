package com.solvidor.clientcore.core.api.errors

/**
 * Error thrown when the peer connection is not found for the leg Id.
 *
 * @param legId The Id of the leg for which peer connection is not found.
 */
class PeerConnectionNotFound(legId: String): MediaClientError(
    "media:error:peer_connection_not_found",
    "Peer Connection Not Found for Leg Id: $legId"
)
