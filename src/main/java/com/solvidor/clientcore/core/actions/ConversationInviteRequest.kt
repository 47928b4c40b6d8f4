/*
 * Posts an invitation of one user into a conversation: the path targets the members endpoint of
 * cid, encode writes the JSON body, and decode reads the reply as a ConversationInvite.
 */
package com.solvidor.clientcore.core.actions

import com.solvidor.clientcore.core.middlewares.http.CSEndPoints
import com.solvidor.clientcore.core.middlewares.http.HTTPClient
import com.solvidor.clientcore.redux.Store
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.serializer

/**
 * username is sent only as user.name, and cid only picks the endpoint path.
 */
data class ConversationInviteRequest(val cid: String, val username: String) : CSRequest {

    override val path: CSEndPoints = CSEndPoints.ConversationMembers(cid)
    override val verb: HTTPClient.HTTPMethod = HTTPClient.HTTPMethod.POST

    /**
     * Property names become JSON keys as written, so originating_session stays snake_case on the
     * wire.
     */
    @Serializable
    class Body(val originating_session: String, val state: String, val user: ConversationInviteUser, val channel: ConversationInviteChannel)

    @Serializable
    data class ConversationInviteUser(val name: String)

    @Serializable
    data class ConversationInviteChannel(val type: String = "app", val from: ConversationInviteFrom, val to: ConversationInviteTo)

    @Serializable
    data class ConversationInviteFrom(val type: String = "app")

    @Serializable
    data class ConversationInviteTo(val type: String = "app")

    override fun decode(data: String, decoder: Json): ApiResponse {
        return decoder.decodeFromString(decoder.serializersModule.serializer<ConversationInvite>(), data)
    }

    /**
     * originating_session is read from the store at encode time, not at construction; state is
     * fixed to "invited" and each channel type to "app".
     */
    override fun encode(encoder: Json, store: Store): String {
        return encoder.encodeToString(encoder.serializersModule.serializer<Body>(), Body(store.sessionId, "invited", ConversationInviteUser(username), ConversationInviteChannel("app", ConversationInviteFrom(), ConversationInviteTo())))
    }

}
