/*
 * Describes a DELETE on the endpoint built from cid and maps any accepted reply to
 * ConversationDelete with that same cid, so the body's content never reaches the result.
 */
package com.solvidor.clientcore.core.actions

import com.solvidor.clientcore.core.middlewares.http.CSEndPoints
import com.solvidor.clientcore.core.middlewares.http.HTTPClient
import com.solvidor.clientcore.redux.Store
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject

data class ConversationDeleteRequest(
    val cid: String
) : CSRequest {

    override val verb = HTTPClient.HTTPMethod.DELETE

    override val path: CSEndPoints = CSEndPoints.Conversation(cid)

    // Only an empty body or an empty JSON object is accepted as a delete response.
    override fun decode(data: String, decoder: Json): ApiResponse =
        ConversationDelete(cid).also {
            // Trimming makes whitespace-only bodies count as empty.
            val trimmed = data.trim()
            if (trimmed.isNotEmpty()) {
                (decoder.parseToJsonElement(trimmed) as? JsonObject)?.run {
                    // A JSON array, string or null fails the cast, so the elvis below throws the
                    // same error.
                    if (isNotEmpty()) throw SerializationException("Expected empty response but got: $data")
                } ?: throw SerializationException("Expected empty response but got: $data")
            }
        }
}
