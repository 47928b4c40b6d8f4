/*
 * Holds the data for one emergency call. The id and cancel path are fixed, while the flags and the
 * media, polling and presence fields can be changed in place.
 */
package com.solvidor.client.emergency.reducers

import com.solvidor.clientcore.core.conversation.MediaTransport
import com.solvidor.clientcore.core.middlewares.media.MediaConnectionState

/**
 * Only id and cancelPath must be given, and presenceCount starts at -1 rather than zero. Because
 * these var fields belong to a data class, equals and hashCode change when they are changed.
 */
data class EmergencyCall(
    var isReconnected: Boolean = false,
    var isLocallyHungUp: Boolean = false,
    val id: String,
    val cancelPath: String,
    var pollingState: PollingState = PollingState.Inactive,
    var localMedia: MediaTransport = MediaTransport(),
    var presenceCount: Int = -1,
    var mediaState: MediaConnectionState = MediaConnectionState.New
)
