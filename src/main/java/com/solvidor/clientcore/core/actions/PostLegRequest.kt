/*
 * Sends an SDP offer as a POST to the legs endpoint: encode wraps it with the store's session id
 * in nested serializable classes, and decode parses the reply as PostLeg.
 */
package com.solvidor.clientcore.core.actions

import com.solvidor.clientcore.core.middlewares.http.CSEndPoints
import com.solvidor.clientcore.core.middlewares.http.HTTPClient
import com.solvidor.clientcore.redux.Store
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

data class PostLegRequest(val sdp: String) : CSRequest {
    override val path: CSEndPoints = CSEndPoints.Legs()
    override val verb: HTTPClient.HTTPMethod = HTTPClient.HTTPMethod.POST

    override fun decode(data: String, decoder: Json): ApiResponse {
        return decoder.decodeFromString<PostLeg>(data)
    }

    override fun encode(encoder: Json, store: Store): String {
        // Property names become JSON keys unchanged, so this gives {"originating_session": id,
        // "body": {"offer": {"type": "offer", "sdp": sdp}}}, with type always "offer".
        val requestBody = Body(
            originating_session = store.sessionId,
            body = PostLegBody(offer = PostLegOffer(type = "offer", sdp = sdp))
        )
        return encoder.encodeToString(requestBody)
    }

    @Serializable
    class Body(val originating_session: String, val body: PostLegBody)

    @Serializable
    data class PostLegBody(val offer: PostLegOffer)

    @Serializable
    data class PostLegOffer(val type: String, val sdp: String)
}
