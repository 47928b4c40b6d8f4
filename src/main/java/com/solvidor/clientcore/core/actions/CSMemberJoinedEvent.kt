/*
 * Decodes a member-joined conversation event with kotlinx.serialization and maps it onto the
 * persistent MemberJoinedConversationEvent, following the same steps as the invited event but
 * producing the joined type.
 */
package com.solvidor.clientcore.core.actions

import com.solvidor.clientcore.core.api.models.From
import com.solvidor.clientcore.core.api.models.MemberJoinedConversationEvent
import com.solvidor.clientcore.core.api.models.PersistentConversationEvent
import kotlinx.serialization.Serializable

/**
 * from, conversation_id and _embedded default to null, so the input may leave them out.
 */
@Serializable
internal data class CSMemberJoinedEvent(
    override val id: Int,
    override val type: String,
    override val timestamp: String,
    override val from: String? = null,
    override var conversation_id: String? = null,
    override val _embedded: Embedded? = null,
    val body: CSMemberEventBody
): CSConversationEvent {
    /**
     * The sender comes from _embedded, so it does not depend on whether the from string was
     * present.
     */
    override fun toConversationEvent(conversationId: String): PersistentConversationEvent =
        MemberJoinedConversationEvent(
            id = id,
            timestamp = timestamp,
            conversationId = conversationId,
            from = From(_embedded),
            body = body.toMemberEventBody()
        )
}
