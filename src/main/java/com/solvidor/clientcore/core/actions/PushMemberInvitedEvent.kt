/*
 * Serializable socket event carrying a MemberInvited body, where id and conversation_id are
 * required and cid and from default to null.
 */
package com.solvidor.clientcore.core.actions

import kotlinx.serialization.Serializable

@Serializable
internal data class PushMemberInvitedEvent(
    override val body: MemberInvited,
    override val id: Int,
    override val cid: String? = null,
    override val from: String? = null,
    val conversation_id: String,
    override val type: String
) : SocketEvent
