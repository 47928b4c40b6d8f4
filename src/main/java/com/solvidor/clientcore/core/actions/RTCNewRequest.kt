/*
 * Sends an SDP offer as a POST to the RtcNew endpoint for cid and decodes the reply as RTCNew, so
 * encode and decode form the request's full round trip through CSRequest.
 */
package com.solvidor.clientcore.core.actions

import com.solvidor.clientcore.core.middlewares.http.CSEndPoints
import com.solvidor.clientcore.core.middlewares.http.HTTPClient
import com.solvidor.clientcore.redux.Store
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString

data class RTCNewRequest(val cid: String, val mid: String, val sdp: String): CSRequest {
    /**
     * The endpoint path is fixed from cid when the request is constructed.
     */
    override val path: CSEndPoints = CSEndPoints.RtcNew(cid)
    override val verb = HTTPClient.HTTPMethod.POST
    override fun decode(data: String, decoder: Json): ApiResponse = decoder.decodeFromString<RTCNew>(data)

    @Serializable
    class Body(
        val originating_session: String,
        val from: String,
        val body: RtcNewBody
    )

    @Serializable
    data class RtcNewBody(val offer: RtcNewOffer)

    @Serializable
    data class RtcNewOffer(val sdp: String)

    /**
     * Produces JSON shaped
     * {"originating_session":sessionId,"from":mid,"body":{"offer":{"sdp":sdp}}}, reading the
     * session id from store at encode time.
     */
    override fun encode(encoder: Json, store: Store): String = Body(store.sessionId, mid, RtcNewBody(
        RtcNewOffer(sdp)
    )).let { encoder.encodeToString(it) }
}
