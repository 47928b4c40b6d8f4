package com.solvidor.clientcore.core.actions

import com.solvidor.clientcore.core.api.models.ConversationEvent
import com.solvidor.clientcore.core.api.models.From
import com.solvidor.clientcore.core.api.models.MemberEvent
import com.solvidor.clientcore.core.api.models.MemberInvitedConversationEvent
import kotlinx.serialization.Serializable

/**
 * Represents the member invited event received when a user has been invited to a conversation.
 *
 * @property body The details of the member invitation.
 * @property id The ID of this event.
 * @property cid The conversation's unique ID.
 * @property timestamp The timestamp of the event.
 * @property from The sender of the event.
 * @property _embedded Additional embedded information.
 * @property application_id The ID of the application associated with the event.
 * @property type The type of the event.
 */
@Serializable
internal data class MemberInvitedEvent(
    override val body: MemberInvited,
    override val id: Int,
    override val cid: String,
    val timestamp: String,
    override val from: String? = null,
    val _embedded: Embedded? = null,
    val application_id: String? = null,
    override val type: String
) : SocketConversationEvent {
    /**
     * Only the invited user, member ID and channel reach the conversation event; media,
     * invited_by, sdp, application_id and type are not carried over. The sender is built from
     * _embedded rather than the from string, so _embedded may be null here.
     */
    override fun toConversationEvent(): ConversationEvent = MemberInvitedConversationEvent(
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
