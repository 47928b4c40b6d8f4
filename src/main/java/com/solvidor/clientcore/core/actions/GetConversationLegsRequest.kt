package com.solvidor.clientcore.core.actions

import com.solvidor.clientcore.core.api.models.PresentingOrder
import com.solvidor.clientcore.core.middlewares.http.CSEndPoints
import com.solvidor.clientcore.core.middlewares.http.HTTPClient
import kotlinx.serialization.json.Json
import kotlinx.serialization.serializer

/**
 * Request to get Legs for a Conversation.
 *
 * @property cid ID of the conversation to get the legs of.
 * @property order Order in which the legs are presented in the conversation legs list.
 * @property pageSize Number of legs which are returned by a single page.
 * @property cursor Cursor value to be used to specify which page to return.
 */
internal data class GetConversationLegsRequest(
    val cid: String,
    val order: PresentingOrder? = null,
    val pageSize: Int? = null,
    val cursor: String? = null,
) : CSRequest {

    override val path: CSEndPoints = CSEndPoints.ConversationLegs(cid)

    override val verb = HTTPClient.HTTPMethod.GET

    override fun decode(data: String, decoder: Json): ApiResponse {
        return decoder.run {
            // The body must match GetConversationLegs, with _embedded.legs and _links both
            // present.
            val serializer = serializersModule.serializer<GetConversationLegs>()
            decodeFromString(serializer, data)
        }
    }

    /**
     * Only paging parameters go here. order sends the enum constant's name, and unset fields stay
     * as null entries.
     */
    override fun queryParams(): Map<String, String?> {
        return mapOf(
            "order" to order?.name,
            "page_size" to pageSize?.toString(),
            "cursor" to cursor
        )
    }
}
