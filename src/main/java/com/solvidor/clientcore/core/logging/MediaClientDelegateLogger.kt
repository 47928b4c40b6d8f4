/*
 * Wraps a MediaClientDelegate so that every callback is first logged through the topic logger and
 * then passed on unchanged to the wrapped delegate. The logging therefore always happens before
 * the delegate runs.
 */
package com.solvidor.clientcore.core.logging

import com.solvidor.clientcore.core.api.errors.MediaClientError
import com.solvidor.clientcore.core.middlewares.media.MediaClientDelegate
import com.solvidor.clientcore.core.middlewares.media.MediaConnectionState
import com.solvidor.clientcore.core.reducers.call.RTCStats

internal class MediaClientDelegateLogger(
    private val delegate: MediaClientDelegate,
    private val logger: TopicLoggerAdapter
) : MediaClientDelegate {

    /**
     * The connection state is logged by its enum name.
     */
    override fun onConnectionChange(id: String, state: MediaConnectionState) {
        logger.d { "onConnectionChange() params: $id ${state.name}" }
        delegate.onConnectionChange(id, state)
    }

    override fun onMediaError(id: String, error: MediaClientError) {
        logger.d { "onMediaError() params: $id ${error.code}" }
        delegate.onMediaError(id, error)
    }

    /**
     * Stats are logged at verbose level, not debug, and are printed through the stats object's
     * toString.
     */
    override fun onRtcStats(id: String, rtcStats: RTCStats) {
        logger.v { "onRtcStats() params: $id $rtcStats" }
        delegate.onRtcStats(id, rtcStats)
    }
}
