/*
 * Serializable socket event for a member leaving a conversation; toConversationEvent maps its id,
 * timestamp, cid, embedded data and body into a MemberLeftConversationEvent.
 */
package com.solvidor.clientcore.core.actions

import com.solvidor.clientcore.core.api.models.ConversationEvent
import com.solvidor.clientcore.core.api.models.From
import com.solvidor.clientcore.core.api.models.MemberEvent
import com.solvidor.clientcore.core.api.models.MemberLeftConversationEvent
import kotlinx.serialization.Serializable

@Serializable
data class MemberLeftEvent (
    override val body: MemberLeftBody,
    override val id: Int,
    override val cid: String,
    override val from: String? = null,
    val timestamp: String,
    val application_id: String? = null,
    val _embedded: Embedded? = null,
    override val type: String,
) : SocketConversationEvent {
    /**
     * The sender is built from _embedded rather than the from string, and the body's reason, type
     * and application_id are not carried into the result.
     */
    override fun toConversationEvent(): ConversationEvent = MemberLeftConversationEvent(
        id,
        timestamp,
        cid,
        From(_embedded),
        MemberEvent.Body(
            body.user.toUser(),
            body.member_id,
            body.channel.toChannel(),
        ),
    )
}
