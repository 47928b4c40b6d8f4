/*
 * Internal CS request aimed with POST at the members endpoint of conversation cid, with mid naming
 * the member.
 */
package com.solvidor.clientcore.core.actions

import com.solvidor.clientcore.core.middlewares.http.CSEndPoints
import com.solvidor.clientcore.core.middlewares.http.HTTPClient
import com.solvidor.clientcore.redux.Store
import kotlinx.serialization.json.Json

internal data class MemberInviteRequest(
    val cid: String,
    val mid: String
): CSRequest {
    /**
     * The path is built once, when the object is constructed, from that instance's cid.
     */
    override val path: CSEndPoints = CSEndPoints.ConversationMembers(cid)
    override val verb: HTTPClient.HTTPMethod = HTTPClient.HTTPMethod.POST

    override fun decode(
        data: String,
        decoder: Json
    ): ApiResponse {
        TODO("Not yet implemented")
    }

    override fun encode(encoder: Json, store: Store): String {
        TODO("Not yet implemented")
    }
}
