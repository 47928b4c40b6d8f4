/*
 * Holds a member-joined socket event for a conversation and converts it into a
 * MemberJoinedConversationEvent, where cid becomes the conversation id and the user and channel
 * are converted from the body.
 */
package com.solvidor.clientcore.core.actions

import com.solvidor.clientcore.core.api.models.ConversationEvent
import com.solvidor.clientcore.core.api.models.From
import com.solvidor.clientcore.core.api.models.MemberEvent
import com.solvidor.clientcore.core.api.models.MemberJoinedConversationEvent

import kotlinx.serialization.Serializable

/**
 * Fields with a null default may be missing from the payload, but timestamp and type have no
 * default and must be present for decoding to succeed.
 */
@Serializable
internal data class MemberJoinedEvent(
    override val body: MemberJoined,
    override val id: Int,
    override val cid: String,
    override val from: String? = null,
    val _embedded: Embedded? = null,
    val timestamp: String,
    val application_id: String? = null,
    override val type: String
): SocketConversationEvent {
    /**
     * The sender is built from _embedded, which may be null; the from string field is not passed
     * on.
     */
    override fun toConversationEvent(): ConversationEvent = MemberJoinedConversationEvent(
        id = id,
        timestamp = timestamp,
        conversationId = cid,
        from = From(_embedded),
        body = MemberEvent.Body(
            user = body.user.toUser(),
            memberId = body.member_id,
            channel = body.channel.toChannel()
        )
    )
}
