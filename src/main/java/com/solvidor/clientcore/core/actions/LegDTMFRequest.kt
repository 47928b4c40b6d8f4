/*
 * Sends DTMF digits for a call leg as a POST to the conversation's events endpoint. encode nests
 * the digits and a DTMFChannel built from the leg id inside an audio:dtmf event from the member,
 * stamps it with the store's session id, and serializes it with the supplied Json. decode reads
 * the reply as LegDTMF.
 */
package com.solvidor.clientcore.core.actions

import com.solvidor.clientcore.core.conversation.DTMFChannel
import com.solvidor.clientcore.core.middlewares.http.CSEndPoints
import com.solvidor.clientcore.core.middlewares.http.HTTPClient
import com.solvidor.clientcore.redux.Store
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

internal data class LegDTMFRequest(
    val conversationId: String,
    val legId: String,
    val memberId: String,
    val digits: String,
) : CSRequest {
    override val verb: HTTPClient.HTTPMethod = HTTPClient.HTTPMethod.POST
    override val path: CSEndPoints = CSEndPoints.ConversationEvents(conversationId)

    override fun encode(encoder: Json, store: Store): String {
        val body = LegDTMFBody(
            digit = digits,
            channel = DTMFChannel(legId, "app")
        )
        val leg = Body(
            type = "audio:dtmf",
            from = memberId,
            originating_session = store.sessionId,
            body = body
        )
        return encoder.encodeToString(leg)
    }

    /**
     * Property names become JSON keys as written, so originating_session keeps its snake_case
     * spelling on the wire.
     */
    @Serializable
    class Body(
        val type: String,
        val from: String,
        val originating_session: String,
        val body: LegDTMFBody,
    )

    @Serializable
    data class LegDTMFBody(
        val digit: String,
        val channel: DTMFChannel,
    )

    override fun decode(data: String, decoder: Json): ApiResponse =
        decoder.decodeFromString<LegDTMF>(data)
}
