/*
 * Serializable member-left event as received from the service, which toConversationEvent turns
 * into the client's MemberLeftConversationEvent.
 */
package com.solvidor.clientcore.core.actions

import com.solvidor.clientcore.core.api.models.From
import com.solvidor.clientcore.core.api.models.MemberLeftConversationEvent
import com.solvidor.clientcore.core.api.models.PersistentConversationEvent
import kotlinx.serialization.Serializable

@Serializable
data class CSMemberLeftEvent(
    override val id: Int,
    override val type: String,
    override val timestamp: String,
    override val from: String? = null,
    override var conversation_id: String? = null,
    override val _embedded: Embedded? = null,
    val body: CSMemberEventBody,
): CSConversationEvent {
    /**
     * The conversationId argument is used instead of the conversation_id field, so a null field is
     * fine here. The sender is built from _embedded, and type is dropped.
     */
    override fun toConversationEvent(conversationId: String): PersistentConversationEvent {
        return MemberLeftConversationEvent(
            id,
            timestamp,
            conversationId,
            From(_embedded),
            body.toMemberEventBody()
        )
    }
}
