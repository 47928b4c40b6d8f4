package com.solvidor.clientcore.core.actions

import A7.a_2
import com.solvidor.clientcore.core.api.models.OrderBy
import com.solvidor.clientcore.core.api.models.PresentingOrder
import com.solvidor.clientcore.core.middlewares.http.CSEndPoints
import com.solvidor.clientcore.core.middlewares.http.HTTPClient
import kotlin.reflect.typeOf
import v7.m_2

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
     * Decodes the body as GetUserConversations; the cast throws ClassCastException if the decoded
     * value is not an ApiResponse.
     */
    override fun decode(data: String, decoder: a_2): ApiResponse =
        decoder.c(m_2.b(decoder.a(), typeOf<GetUserConversations>()), data) as ApiResponse
}
