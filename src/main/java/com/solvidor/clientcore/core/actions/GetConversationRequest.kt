/*
 * Describes a GET for one conversation by its id cid, and decodes the response body into
 * GetConversation with the Json instance the caller supplies.
 */
package com.solvidor.clientcore.core.actions

import com.solvidor.clientcore.core.middlewares.http.CSEndPoints
import com.solvidor.clientcore.core.middlewares.http.HTTPClient
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

internal data class GetConversationRequest(
    val cid: String
) : CSRequest {
    override val path: CSEndPoints = CSEndPoints.Conversation(cid)
    override val verb = HTTPClient.HTTPMethod.GET

    /**
     * A body that does not match GetConversation makes this throw rather than return null.
     */
    override fun decode(data: String, decoder: Json): ApiResponse =
        decoder.decodeFromString<GetConversation>(data)
}
