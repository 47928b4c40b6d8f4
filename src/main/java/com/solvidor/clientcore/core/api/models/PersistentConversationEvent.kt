package com.solvidor.clientcore.core.api.models

/**
 * A conversation event the server keeps, so it has an id.
 */
interface PersistentConversationEvent : ConversationEvent {
    val id: Int
    val timestamp: String
    val conversationId: String
    val from: From
}
