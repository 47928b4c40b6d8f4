/*
 * Sends a POST to a conversation's events endpoint carrying an "audio:earmuff:on" event for one
 * leg, and decodes the server's reply as LegEarmuffEnable. The encode step needs a Store to read
 * the session id from.
 */
package com.solvidor.clientcore.core.actions

import com.solvidor.clientcore.core.middlewares.http.CSEndPoints
import com.solvidor.clientcore.core.middlewares.http.HTTPClient
import com.solvidor.clientcore.redux.Store
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

internal data class LegEarmuffEnableRequest(val conversationId: String, val legId: String, val memberId: String) : CSRequest {

    @Serializable
    data class LegEarmuffEnableBody(val rtc_id: String)

    @Serializable
    class Body(
        val type: String,
        val from: String,
        val to: String,
        val originating_session: String,
        val body: LegEarmuffEnableBody
    )

    override val verb = HTTPClient.HTTPMethod.POST

    override val path = CSEndPoints.ConversationEvents(conversationId)

    override fun decode(data: String, decoder: Json): ApiResponse {
        return decoder.decodeFromString<LegEarmuffEnable>(data)
    }

    override fun encode(encoder: Json, store: Store): String {
        // The member id fills both from and to, and the leg id goes in the nested body as rtc_id.
        val data = Body("audio:earmuff:on", memberId, memberId, store.sessionId, LegEarmuffEnableBody(legId))
        return encoder.encodeToString(data)
    }
}
