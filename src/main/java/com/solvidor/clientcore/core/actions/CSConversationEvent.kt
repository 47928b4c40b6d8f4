package com.solvidor.clientcore.core.actions

import com.solvidor.clientcore.core.api.models.PersistentConversationEvent
import kotlinx.serialization.Serializable

/**
 * Base interface for conversation events
 */
@Serializable(CSConversationEventsSerializer::class)
sealed interface CSConversationEvent {
    val id: Int
    val from: String?
    val timestamp: String
    val type: String
    /**
     * The only mutable field, and nullable; toConversationEvent takes the conversation id
     * separately.
     */
    var conversation_id: String?
    val _embedded: Embedded?
    
    /**
     * Converts the client-specific event to a generic API event.
     */
    fun toConversationEvent(conversationId: String): PersistentConversationEvent
}
