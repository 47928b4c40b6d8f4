package com.solvidor.clientcore.core.actions

import com.solvidor.clientcore.core.conversation.Channel
import com.solvidor.clientcore.core.conversation.ConversationInfo
import com.solvidor.clientcore.core.conversation.InvitedUserMedia
import kotlinx.serialization.Serializable

/**
 * Represents the member invited event when a member has been invited to a conversation.
 *
 * @property conversation The conversation the member was invited to.
 * @property member_id The ID of the member who was invited.
 * @property user The user information of the invited member.
 * @property media The media for the invited member.
 * @property channel The channel of the invited member.
 * @property invited_by Who sent the invitation (optional).
 * @property sdp SDP (Session Description Protocol) data (optional).
 */
@Serializable
data class MemberInvited(
    val conversation: ConversationInfo,
    val member_id: String,
    val user: GetUser,
    val media: InvitedUserMedia,
    val channel: Channel,
    val invited_by: String? = null,
    val sdp: String? = null
) : CSEvent
