package com.solvidor.clientcore.core.middlewares.media

import com.solvidor.clientcore.core.api.errors.MediaClientError

/**
 * The media engine of a call, addressed by leg id. Results come back through each closure, state
 * changes through the delegate.
 */
interface MediaClient {
    var delegate: MediaClientDelegate?

    /**
     * Creates an offer. The closure gets the offer SDP and a function to hand the leg id the
     * connection is to be kept under (null when no leg was obtained).
     */
    fun enableMediaOutbound(closure: (Exception?, String?, (String?) -> Unit) -> Unit)

    /**
     * Answers the given offer; the closure gets the answer SDP.
     */
    fun enableMediaInbound(rtcId: String, offerSDP: String, closure: (Exception?, String?) -> Unit)

    fun processAnswer(id: String, sdp: String, closure: (MediaClientError?) -> Unit)

    fun disableMedia(id: String, closure: (MediaClientError?) -> Unit)

    fun mute(id: String, closure: (MediaClientError?) -> Unit)

    fun unmute(id: String, closure: (MediaClientError?) -> Unit)

    fun enableEarmuff(id: String, closure: (MediaClientError?) -> Unit)

    fun disableEarmuff(id: String, closure: (MediaClientError?) -> Unit)

    fun enableNoiseSuppression(id: String, closure: (MediaClientError?) -> Unit)

    fun disableNoiseSuppression(id: String, closure: (MediaClientError?) -> Unit)

    fun enableRtcStatsCollection(id: String, interval: Number, closure: (MediaClientError?) -> Unit)

    fun getMediaConnectionState(id: String): MediaConnectionState
}
