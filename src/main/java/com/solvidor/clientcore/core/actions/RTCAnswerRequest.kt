/*
 * Builds a POST request that delivers an SDP answer for an RTC exchange. encode wraps the sdp in
 * an answer object and tags it with the store's session id as originating_session and mid as from.
 * decode reads the reply as an RTCAnswerResponse.
 */
package com.solvidor.clientcore.core.actions

import com.solvidor.clientcore.core.middlewares.http.CSEndPoints
import com.solvidor.clientcore.core.middlewares.http.HTTPClient
import com.solvidor.clientcore.redux.Store
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

data class RTCAnswerRequest(
    val cid: String,
    val mid: String,
    val rtc_id: String,
    val sdp: String
) : CSRequest {
    /**
     * The endpoint is built only from cid and rtc_id, so mid and sdp travel only in the encoded
     * body.
     */
    override val path: CSEndPoints = CSEndPoints.RTCAnswer(cid, rtc_id)

    override val verb: HTTPClient.HTTPMethod = HTTPClient.HTTPMethod.POST

    @Serializable
    class Body(
        val originating_session: String,
        val from: String,
        val body: RtcAnswerBody
    )

    @Serializable
    data class RtcAnswerBody(
        val answer: String
    )

    override fun decode(data: String, decoder: Json): ApiResponse =
        decoder.decodeFromString<RTCAnswerResponse>(data)

    override fun encode(encoder: Json, store: Store): String =
        encoder.encodeToString(
            Body(store.sessionId, mid, RtcAnswerBody(sdp))
        )
}
