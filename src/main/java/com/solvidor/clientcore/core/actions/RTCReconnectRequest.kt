/*
 * Builds the POST request that reconnects an RTC session. The endpoint comes from cid and
 * reconnectRtcId. encode nests the SDP into a JSON body as body.offer.sdp, alongside the store's
 * session id and mid as sender, and decode parses the reply as RTCReconnect.
 */
package com.solvidor.clientcore.core.actions

import com.solvidor.clientcore.core.middlewares.http.CSEndPoints
import com.solvidor.clientcore.core.middlewares.http.HTTPClient
import com.solvidor.clientcore.redux.Store
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

data class RTCReconnectRequest(
    val cid: String,
    val mid: String,
    val sdp: String,
    val reconnectRtcId: String
) : CSRequest {

    /**
     * The property names are the JSON keys as sent, which is why originating_session keeps its
     * underscore.
     */
    @Serializable
    class Body(
        val originating_session: String,
        val from: String,
        val body: RtcReconnectBody
    )

    @Serializable
    data class RtcReconnectBody(
        val offer: RtcReconnectOffer
    )

    @Serializable
    data class RtcReconnectOffer(
        val sdp: String
    )

    override val path: CSEndPoints = CSEndPoints.RtcReconnect(cid, reconnectRtcId)

    override val verb: HTTPClient.HTTPMethod = HTTPClient.HTTPMethod.POST

    /**
     * The session id is read from the store when encode runs, not when the request is built.
     */
    override fun encode(encoder: Json, store: Store): String {
        val body = Body(
            originating_session = store.sessionId,
            from = mid,
            body = RtcReconnectBody(
                offer = RtcReconnectOffer(
                    sdp = sdp
                )
            )
        )
        return encoder.encodeToString(body)
    }

    override fun decode(data: String, decoder: Json): ApiResponse {
        // decodeFromString throws a SerializationException if the reply does not match
        // RTCReconnect.
        return decoder.decodeFromString<RTCReconnect>(data)
    }
}
