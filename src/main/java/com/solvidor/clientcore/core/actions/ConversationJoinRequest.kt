/*
 * Sends a POST that joins a user to conversation cid: encode builds the JSON body from the user
 * fields and the store's session id, and decode reads the reply as a ConversationJoin.
 */
package com.solvidor.clientcore.core.actions

import com.solvidor.clientcore.core.middlewares.http.CSEndPoints
import com.solvidor.clientcore.core.middlewares.http.HTTPClient
import com.solvidor.clientcore.redux.Store
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

internal data class ConversationJoinRequest(
    val cid: String,
    val userId: String,
    val username: String
) : CSRequest {

    /**
     * Property names become the JSON keys as written; state stays "joined" because encode never
     * sets it.
     */
    @Serializable
    data class Body(
        val originating_session: String,
        val channel: MemberJoinChannel,
        val user: JoinUser,
        val state: String = "joined"
    )

    @Serializable
    data class JoinUser(
        val id: String,
        val name: String
    )

    @Serializable
    data class MemberJoinChannel(
        val type: String = "app"
    )

    /**
     * The endpoint is fixed from cid when the request is built.
     */
    override val path: CSEndPoints = CSEndPoints.ConversationMembers(cid)
    override val verb: HTTPClient.HTTPMethod = HTTPClient.HTTPMethod.POST

    override fun decode(data: String, decoder: Json): ApiResponse {
        return decoder.decodeFromString<ConversationJoin>(data)
    }

    override fun encode(
        encoder: Json,
        store: Store
    ): String {
        // Only the session id comes from the store; the user id and name come from this request.
        return encoder.encodeToString(Body(
            originating_session = store.sessionId,
            user = JoinUser(
                id = userId,
                name = username
            ),
            channel = MemberJoinChannel()
        ))
    }
}
