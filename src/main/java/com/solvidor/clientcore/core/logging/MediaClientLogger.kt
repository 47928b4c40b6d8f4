/*
 * Each request is logged at debug level under the media client topic, then forwarded with the same
 * arguments and closure. Only ids and the stats interval are written; SDP text and closure results
 * are not, except for the connection state query.
 */
package com.solvidor.clientcore.core.logging

import com.solvidor.clientcore.core.api.errors.MediaClientError
import com.solvidor.clientcore.core.middlewares.media.MediaClient
import com.solvidor.clientcore.core.middlewares.media.MediaClientDelegate
import com.solvidor.clientcore.core.middlewares.media.MediaConnectionState

/**
 * A decorator for [MediaClient] that logs each call before delegating it. A delegate set on it is
 * wrapped in a [MediaClientDelegateLogger].
 */
class MediaClientLogger(
    private val client: MediaClient,
    logger: LoggerAdapter
) : MediaClient {

    /**
     * Narrowed once to Topic.Media.Client; this same instance is handed to every delegate wrapper.
     */
    private val logger = logger.withTopic(Topic.Media.Client)

    /**
     * Reading returns what the wrapped client holds, which is the wrapper made on set, not the
     * value that was assigned.
     */
    override var delegate: MediaClientDelegate?
        get() = client.delegate
        set(value) {
            // Assigning null passes null through, which clears the client's delegate without
            // making a wrapper.
            client.delegate = value?.let { MediaClientDelegateLogger(it, logger) }
        }

    override fun enableMediaOutbound(closure: (Exception?, String?, (String?) -> Unit) -> Unit) {
        // The closure goes through untouched, so the offer SDP and the leg id it receives are not
        // logged.
        logger.d { "enableMediaOutbound()" }
        client.enableMediaOutbound(closure)
    }

    override fun enableMediaInbound(rtcId: String, offerSDP: String, closure: (Exception?, String?) -> Unit) {
        // The offer SDP is left out of the message; only the rtc id is logged.
        logger.d { "enableMediaInbound() params: $rtcId" }
        client.enableMediaInbound(rtcId, offerSDP, closure)
    }

    override fun processAnswer(id: String, sdp: String, closure: (MediaClientError?) -> Unit) {
        logger.d { "processAnswer() params: $id" }
        client.processAnswer(id, sdp, closure)
    }

    override fun disableMedia(id: String, closure: (MediaClientError?) -> Unit) {
        logger.d { "disableMedia() params: $id" }
        client.disableMedia(id, closure)
    }

    override fun mute(id: String, closure: (MediaClientError?) -> Unit) {
        logger.d { "mute() params: $id" }
        client.mute(id, closure)
    }

    override fun unmute(id: String, closure: (MediaClientError?) -> Unit) {
        logger.d { "unmute() params: $id" }
        client.unmute(id, closure)
    }

    override fun enableEarmuff(id: String, closure: (MediaClientError?) -> Unit) {
        logger.d { "enableEarmuff() params: $id" }
        client.enableEarmuff(id, closure)
    }

    override fun disableEarmuff(id: String, closure: (MediaClientError?) -> Unit) {
        logger.d { "disableEarmuff() params: $id" }
        client.disableEarmuff(id, closure)
    }

    override fun enableNoiseSuppression(id: String, closure: (MediaClientError?) -> Unit) {
        logger.d { "enableNoiseSuppression() params: $id" }
        client.enableNoiseSuppression(id, closure)
    }

    override fun disableNoiseSuppression(id: String, closure: (MediaClientError?) -> Unit) {
        logger.d { "disableNoiseSuppression() params: $id" }
        client.disableNoiseSuppression(id, closure)
    }

    override fun enableRtcStatsCollection(id: String, interval: Number, closure: (MediaClientError?) -> Unit) {
        logger.d { "enableRtcStatsCollection() params: $id $interval" }
        // The interval is logged with the id and passed on as given, with no unit checked here.
        client.enableRtcStatsCollection(id, interval, closure)
    }

    /**
     * Unlike the other calls, this logs after the call so that the message can include the
     * returned state; if the call throws, nothing is logged.
     */
    override fun getMediaConnectionState(id: String): MediaConnectionState =
        client.getMediaConnectionState(id).also { logger.d { "getMediaConnectionState() params: $id result: $it" } }
}
