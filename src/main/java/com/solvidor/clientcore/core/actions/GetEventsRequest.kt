/*
 * Describes a GET request for a range of a conversation's events, with the endpoint path built
 * from cid. queryParams turns start and end into start_id and end_id and adds a fixed page size.
 */
package com.solvidor.clientcore.core.actions

import com.solvidor.clientcore.core.middlewares.http.CSEndPoints
import com.solvidor.clientcore.core.middlewares.http.HTTPClient
import com.solvidor.clientcore.redux.Store
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

data class GetEventsRequest(
    val cid: String,
    val start: Int,
    val end: Int
) : CSRequest {
    override val path: CSEndPoints = CSEndPoints.ConversationEvents(cid)

    override val verb: HTTPClient.HTTPMethod = HTTPClient.HTTPMethod.GET

    /**
     * The bounds are sent as decimal strings; for example, start 3 and end 40 give start_id=3,
     * end_id=40 and page_size=25.
     */
    override fun queryParams(): Map<String, String> = mapOf(
        "start_id" to start.toString(),
        "end_id" to end.toString(),
        "page_size" to "25"
    )

    override fun decode(data: String, decoder: Json): ApiResponse {
        TODO("Not yet implemented")
    }

    override fun encode(encoder: Json, store: Store): String {
        TODO("Not yet implemented")
    }

    @Serializable
    class Body
}
