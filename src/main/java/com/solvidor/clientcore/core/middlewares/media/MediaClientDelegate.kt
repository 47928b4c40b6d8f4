/*
 * Callbacks from a MediaClient: connection state changes and media errors for an id, and RTC stats
 * for a leg.
 */
package com.solvidor.clientcore.core.middlewares.media

import com.solvidor.clientcore.core.api.errors.MediaClientError
import com.solvidor.clientcore.core.reducers.call.RTCStats

interface MediaClientDelegate {
    fun onConnectionChange(id: String, state: MediaConnectionState)

    fun onMediaError(id: String, error: MediaClientError)

    fun onRtcStats(legId: String, rtcStats: RTCStats)
}
