/*
 * Builds the request that mutes one leg of a conversation: a POST to that conversation's events
 * endpoint carrying an "audio:mute:on" event, with the reply read back as LegMute.
 */
package com.solvidor.clientcore.core.actions

import com.solvidor.clientcore.core.middlewares.http.CSEndPoints
import com.solvidor.clientcore.core.middlewares.http.HTTPClient
import com.solvidor.clientcore.redux.Store
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

data class LegMuteRequest(val conversationId: String, val legId: String, val memberId: String): CSRequest {
    override val path: CSEndPoints = CSEndPoints.ConversationEvents(conversationId)
    override val verb = HTTPClient.HTTPMethod.POST

    @Serializable
    data class LegMuteBody(val rtc_id: String)

    @Serializable
    class Body(val type: String, val from: String, val to: String,
               val originating_session: String, val body: LegMuteBody)

    /**
     * The member is both sender and receiver, the leg id travels as rtc_id, and the session id is
     * read from the store each time the request is encoded.
     */
    override fun encode(encoder: Json, store: Store): String =
        encoder.encodeToString(Body("audio:mute:on", memberId, memberId, store.sessionId, LegMuteBody(legId)))

    override fun decode(data: String, decoder: Json): ApiResponse = decoder.decodeFromString<LegMute>(data)
}
