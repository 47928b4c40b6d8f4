/*
 * Builds the POST request that creates a conversation on the conversations endpoint. encode copies
 * the optional fields into Body, whose snake_case names become the JSON keys, and writes it with
 * the given Json instance. isSanitized lets callers reject values with markup-like characters
 * before sending. decode reads the reply as a ConversationCreate.
 */
package com.solvidor.clientcore.core.actions

import com.solvidor.clientcore.core.middlewares.http.CSEndPoints
import com.solvidor.clientcore.core.middlewares.http.HTTPClient
import com.solvidor.clientcore.redux.Store
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

internal data class CreateConversationRequest (
    val name: String? = null,
    val displayName: String? = null,
    val imageUrl: String? = null,
    val properties: Properties? = null
): CSRequest {
    override val path: CSEndPoints = CSEndPoints.Conversations()
    override val verb = HTTPClient.HTTPMethod.POST

    /**
     * The arguments are positional and follow Body's order, with properties before imageUrl, not
     * this class's order.
     */
    override fun encode(encoder: Json, store: Store): String =
        encoder.encodeToString(Body(name, displayName, properties, imageUrl))

    // Rejects values containing characters that could be used for markup or script injection
    override fun isSanitized(): Boolean = !(name?.contains("\"|'|<|>|&|\\\\|/".toRegex()) == true
            || displayName?.contains("\"|'|<|>|&|\\\\|/".toRegex()) == true
            || imageUrl?.contains("\"|'|<|>|\\\\|javascript:".toRegex()) == true)

    override fun decode(data: String, decoder: Json): ApiResponse
        = decoder.decodeFromString<ConversationCreate>(data)

    /**
     * The field names are the JSON keys, so display_name and image_url stay snake_case here.
     */
    @Serializable
    class Body (
        val name: String?,
        val display_name: String?,
        val properties: Properties?,
        val image_url: String?
    )

}
