/*
 * Builds the POST that switches audio earmuffing off for one leg of a conversation and parses the
 * reply. encode reads the session id from the store at call time and nests the leg id under
 * rtc_id. decode reads the response text as LegEarmuffDisable through the ApiResponse interface.
 */
package com.solvidor.clientcore.core.actions

import com.solvidor.clientcore.core.middlewares.http.CSEndPoints
import com.solvidor.clientcore.core.middlewares.http.HTTPClient
import com.solvidor.clientcore.redux.Store
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

internal data class LegEarmuffDisableRequest(
    val conversationId: String,
    val legId: String,
    val memberId: String
) : CSRequest {
    @Serializable
    data class LegEarmuffDisableBody(
        val rtc_id: String
    )
    @Serializable
    class Body(
        val type: String,
        val from: String,
        val to:String,
        val originating_session:String,
        val body: LegEarmuffDisableBody
    )

    /**
     * The event is posted to the events endpoint of the same conversation that the request was
     * built with.
     */
    override val path: CSEndPoints = CSEndPoints.ConversationEvents(conversationId)

    override val verb: HTTPClient.HTTPMethod = HTTPClient.HTTPMethod.POST

    override fun encode(encoder: Json, store: Store): String {
        // from and to are both memberId, so the member addresses the event to itself.
        val data = LegEarmuffDisableRequest.Body(
            type = "audio:earmuff:off",
            from = memberId,
            to = memberId,
            originating_session = store.sessionId,
            body = LegEarmuffDisableRequest.LegEarmuffDisableBody(
                rtc_id = legId
            )
        )

        return encoder.encodeToString(data)
    }

    override fun decode(data: String, decoder: Json): ApiResponse {
        return decoder.decodeFromString<LegEarmuffDisable>(data)
    }
}
