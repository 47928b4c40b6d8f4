/*
 * Describes a GET request for the user list. An optional name filter, sort order, page size and
 * cursor are sent as query parameters, and the reply is decoded into GetUsers.
 */
package com.solvidor.clientcore.core.actions

import kotlinx.serialization.json.Json
import com.solvidor.clientcore.core.api.models.PresentingOrder
import com.solvidor.clientcore.core.middlewares.http.CSEndPoints
import com.solvidor.clientcore.core.middlewares.http.HTTPClient
import kotlin.reflect.typeOf
import kotlinx.serialization.serializer

internal data class GetUsersRequest(
    val name: String? = null,
    val order: PresentingOrder? = null,
    val pageSize: Int? = null,
    val cursor: String? = null
) : CSRequest {

    override val verb = HTTPClient.HTTPMethod.GET

    override val path: CSEndPoints = CSEndPoints.Users()

    /**
     * Unset fields map to null values here. order sends the enum constant's name, and pageSize
     * sends its decimal text, so 50 becomes "50".
     */
    override fun queryParams() = mapOf(
        "name" to name,
        "order" to order?.name,
        "page_size" to pageSize?.toString(),
        "cursor" to cursor,
    )

    override fun decode(data: String, decoder: Json): ApiResponse =
        decoder.decodeFromString(decoder.serializersModule.serializer(typeOf<GetUsers>()), data) as ApiResponse
}
