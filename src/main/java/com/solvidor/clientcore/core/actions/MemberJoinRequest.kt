/*
 * Builds the PUT request that marks a conversation member as joined, addressed by cid and mid, and
 * decodes the server's reply into a MemberJoin carrying an id.
 */
package com.solvidor.clientcore.core.actions

import com.solvidor.clientcore.core.middlewares.http.CSEndPoints
import com.solvidor.clientcore.core.middlewares.http.HTTPClient
import com.solvidor.clientcore.redux.Store

import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * @suppress
 */
internal data class MemberJoinRequest(
    val cid: String,
    val mid: String,
    val from: String
) : CSRequest {

    override val path: CSEndPoints = CSEndPoints.ConversationMember(cid, mid)
    override val verb = HTTPClient.HTTPMethod.PUT

    override fun decode(data: String, decoder: Json): ApiResponse =
        decoder.decodeFromString<MemberJoin>(data)

    /**
     * The session id is read from the store each time the body is encoded, not when the request is
     * built.
     */
    override fun encode(encoder: Json, store: Store): String =
        encoder.encodeToString(
            Body(
                store.sessionId,
                MemberJoinChannel(),
                from
            )
        )

    /**
     * Property names become JSON keys as written; whether the defaulted state field is emitted
     * depends on the Json encoder's encodeDefaults setting.
     */
    @Serializable
    internal data class Body(
        val originating_session: String,
        val channel: MemberJoinChannel,
        val from: String,
        val state: String = "joined"
    )

    /**
     * The same encodeDefaults rule decides whether type appears.
     */
    @Serializable
    internal data class MemberJoinChannel(
        val type: String = "app"
    )
}
