package com.solvidor.clientcore.core.conversation

/**
 * The local and remote descriptions of a call's media; equal by content.
 */
data class MediaTransport(
    var localDescription: MediaDescription? = null,
    var remoteDescription: MediaDescription? = null,
)
