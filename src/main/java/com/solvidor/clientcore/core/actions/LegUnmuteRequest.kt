/*
 * Turns audio mute off for a conversation leg by sending a POST to the conversation's events
 * endpoint. encode builds the JSON body from this request's ids plus the store's current session
 * id, so the store must hold that session when encoding. decode parses the reply as LegUnmute.
 */
package com.solvidor.clientcore.core.actions

import com.solvidor.clientcore.core.middlewares.http.CSEndPoints
import com.solvidor.clientcore.core.middlewares.http.HTTPClient
import com.solvidor.clientcore.redux.Store
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

data class LegUnmuteRequest(
    val conversationId: String,
    val legId: String,
    val memberId: String,
) : CSRequest {
    @Serializable
    class Body(
        val type: String,
        val from: String,
        val to: String,
        val originating_session: String,
        val body: LegUnmuteBody,
    )
    @Serializable
    data class LegUnmuteBody(
        val rtc_id: String,
    )

    override val path: CSEndPoints = CSEndPoints.ConversationEvents(conversationId)
    override val verb: HTTPClient.HTTPMethod = HTTPClient.HTTPMethod.POST
    override fun encode(encoder: Json, store: Store): String {
        // The event is addressed from the member to that same member, while the leg id travels as
        // rtc_id inside the nested body.
        val body = Body(
            type = "audio:mute:off",
            from = memberId,
            to = memberId,
            originating_session = store.sessionId,
            body = LegUnmuteBody(
                rtc_id = legId
            ),
        )
        return encoder.encodeToString(body)
    }

    override fun decode(data: String, decoder: Json): ApiResponse =
        decoder.decodeFromString<LegUnmute>(data)
}
