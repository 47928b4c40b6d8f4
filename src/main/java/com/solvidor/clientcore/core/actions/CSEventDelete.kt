/*
 * Deserializes a Conversation Service delete-event payload and converts it into the core
 * EventDeleteConversationEvent model.
 */
package com.solvidor.clientcore.core.actions

import com.solvidor.clientcore.core.api.models.EventDeleteConversationEvent
import com.solvidor.clientcore.core.api.models.EventStateBody
import com.solvidor.clientcore.core.api.models.From
import kotlinx.serialization.Serializable

/**
 * Representation of EventDelete response for Conversation Service
 */
@Serializable
data class CSEventDelete (
    override val id: Int,
    override val type: String,
    override val timestamp: String,
    override val from: String? = null,
    override var conversation_id: String? = null,
    override val _embedded: Embedded? = null,
    val body: CSEventStateBody): CSConversationEvent {

    /**
     * The caller's conversationId is used here, not the stored conversation_id. The sender is
     * built from _embedded rather than from the from string. Only the deleted event's id is
     * carried over from body.
     */
    override fun toConversationEvent(conversationId: String) = EventDeleteConversationEvent(
        id,
        timestamp,
        conversationId,
        From(_embedded),
        EventStateBody(
            body.eventId
        )
    )
}
