/*
 * Describes an HTTP DELETE that removes one event from a conversation. The endpoint is built from
 * the conversation ID and the event ID, and mid is supplied under the "from" query key. Decoding
 * accepts only a blank body or an empty JSON object, and returns DeleteConversationEvent in both
 * cases.
 */
package com.solvidor.clientcore.core.actions

import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import com.solvidor.clientcore.core.middlewares.http.CSEndPoints
import com.solvidor.clientcore.core.middlewares.http.HTTPClient

internal data class DeleteConversationEventRequest(
    val eventId: Int,
    val cid: String,
    val mid: String,
) : CSRequest {
    override val path: CSEndPoints = CSEndPoints.ConversationEvent(
        cid = cid,
        eventID = eventId.toString()
    )


    override val verb = HTTPClient.HTTPMethod.DELETE

    override fun queryParams() = mapOf("from" to mid)

    override fun decode(data: String, decoder: Json): ApiResponse {
        val emptyObj = DeleteConversationEvent()
        // Blank bodies are checked before parsing, because parsing empty text would throw.
        if (data.trim().isEmpty()) return emptyObj
        return when (val json = decoder.parseToJsonElement(data.trim())) {
            is JsonObject if json.isEmpty() -> emptyObj
            else -> throw SerializationException("Expected empty response but got: $data")
        }
    }
}
