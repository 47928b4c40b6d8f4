/*
 * Builds a DELETE request that removes member mid from conversation cid through the v0.2 member
 * endpoint, and decodes the reply into a MemberLeft.
 */
package com.solvidor.clientcore.core.actions

import com.solvidor.clientcore.core.middlewares.http.CSEndPoints
import com.solvidor.clientcore.core.middlewares.http.HTTPClient
import com.solvidor.clientcore.redux.Store

import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject

internal data class MemberKickRequest(
    val cid: String,
    val mid: String,
    val reasonText: String? = null,
    val reasonCode: String? = null,
    val from: String? = null,
): CSRequest {
    override val verb = HTTPClient.HTTPMethod.DELETE

    override val path: CSEndPoints = CSEndPoints.ConversationMember(cid, mid, "v0.2")

    /**
     * Parameters are sent only when a reason text or code is present, so a lone from value sends
     * nothing; for example, reasonCode "x" alone yields reason_text and from as empty strings.
     */
    override fun queryParams(): Map<String, String>? =
        if (reasonText != null || reasonCode != null) {
            mapOf(
                "reason_code" to (reasonCode ?: ""),
                "reason_text" to (reasonText ?: ""),
                "from" to (from ?: "")
            )
        } else null

    // The server answers with either no body or an empty JSON object.
    override fun decode(data: String, decoder: Json): ApiResponse = MemberLeft(cid, mid).apply {
        val trimmed = data.trim()
        // A blank reply returns the MemberLeft without any parsing.
        if (trimmed.isEmpty()) {
            return@apply
        }

        val serverResponse: JsonElement = decoder.parseToJsonElement(trimmed)
        // A reply that is not an object, such as an array, or an object with any keys throws a
        // SerializationException.
        if (serverResponse !is JsonObject || serverResponse.isNotEmpty()) {
            throw SerializationException("Expected empty response but got: $data")
        }
    }
}
