/*
 * Describes a GET request for one user's conversations. The uid picks the endpoint, the optional
 * paging, sorting and custom-data fields become query parameters, and decode parses the JSON reply
 * into GetUserConversations.
 */
package com.solvidor.clientcore.core.actions

import kotlinx.serialization.json.Json
import com.solvidor.clientcore.core.api.models.OrderBy
import com.solvidor.clientcore.core.api.models.PresentingOrder
import com.solvidor.clientcore.core.middlewares.http.CSEndPoints
import com.solvidor.clientcore.core.middlewares.http.HTTPClient
import kotlin.reflect.typeOf
import kotlinx.serialization.serializer

internal data class GetUserConversationsRequest(
    val uid: String,
    val order: PresentingOrder? = null,
    val pageSize: Int? = null,
    val cursor: String? = null,
    val includeCustomData: Boolean? = null,
    val orderBy: OrderBy? = null
) : CSRequest {

    override val verb = HTTPClient.HTTPMethod.GET

    override val path: CSEndPoints = CSEndPoints.UserConversations(uid)

    override fun queryParams() = mapOf(
        "order" to order?.name,
        "page_size" to pageSize?.toString(),
        "cursor" to cursor,
        "include_custom_data" to includeCustomData?.takeIf { it == true }?.toString(),
        "order_by" to orderBy?.toString()
    )

    /**
     * The serializer is looked up at runtime from the decoder's own module, and the cast throws if
     * the decoded value is not an ApiResponse.
     */
    override fun decode(data: String, decoder: Json): ApiResponse =
        decoder.decodeFromString(decoder.serializersModule.serializer(typeOf<GetUserConversations>()), data) as ApiResponse
}
