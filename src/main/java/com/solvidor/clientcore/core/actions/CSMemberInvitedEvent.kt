/*
 * Decodes a member-invited conversation event with kotlinx.serialization and converts it into the
 * persistent MemberInvitedConversationEvent, copying id and timestamp, converting the body and
 * building the sender from the embedded data.
 */
package com.solvidor.clientcore.core.actions

import com.solvidor.clientcore.core.api.models.From
import com.solvidor.clientcore.core.api.models.MemberInvitedConversationEvent
import com.solvidor.clientcore.core.api.models.PersistentConversationEvent
import kotlinx.serialization.Serializable

@Serializable
internal data class CSMemberInvitedEvent(
    override val id: Int,
    override val type: String,
    override val timestamp: String,
    override val from: String? = null,
    override var conversation_id: String? = null,
    override val _embedded: Embedded? = null,
    val body: CSMemberEventBody
): CSConversationEvent {
    /**
     * Uses the caller's conversationId rather than the decoded conversation_id, and carries over
     * neither type nor the from string.
     */
    override fun toConversationEvent(conversationId: String): PersistentConversationEvent =
        MemberInvitedConversationEvent(
            id = id,
            timestamp = timestamp,
            conversationId = conversationId,
            from = From(_embedded),
            body = body.toMemberEventBody()
        )
}
