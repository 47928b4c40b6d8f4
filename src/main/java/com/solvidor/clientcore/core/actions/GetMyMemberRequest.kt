/*
 * Describes a GET to the ConversationMemberMe endpoint for the conversation cid. The reply text is
 * decoded into a GetMember.
 */
package com.solvidor.clientcore.core.actions

import com.solvidor.clientcore.core.middlewares.http.CSEndPoints
import com.solvidor.clientcore.core.middlewares.http.HTTPClient
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

internal data class GetMyMemberRequest(val cid: String) : CSRequest {

    override val path: CSEndPoints = CSEndPoints.ConversationMemberMe(cid)

    override val verb: HTTPClient.HTTPMethod = HTTPClient.HTTPMethod.GET

    /**
     * Decoding throws if the JSON is malformed or lacks id or state, because those GetMember
     * fields have no defaults.
     */
    override fun decode(data: String, decoder: Json): ApiResponse {
        return decoder.decodeFromString<GetMember>(data)
    }
}
