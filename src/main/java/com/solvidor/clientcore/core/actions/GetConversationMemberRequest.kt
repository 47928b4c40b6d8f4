/*
 * Describes a GET for one member of a conversation: cid and mid fill the endpoint path, and the
 * response body decodes into GetMember.
 */
package com.solvidor.clientcore.core.actions

import com.solvidor.clientcore.core.middlewares.http.CSEndPoints
import com.solvidor.clientcore.core.middlewares.http.HTTPClient
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

internal data class GetConversationMemberRequest(
    val cid: String,
    val mid: String,
) : CSRequest {
    override val path: CSEndPoints = CSEndPoints.ConversationMember(cid, mid)
    override val verb = HTTPClient.HTTPMethod.GET

    /**
     * decodeFromString throws a SerializationException when the body does not fit GetMember, so a
     * bad payload never yields a partial response.
     */
    override fun decode(data: String, decoder: Json): ApiResponse =
        decoder.decodeFromString<GetMember>(data)
}
