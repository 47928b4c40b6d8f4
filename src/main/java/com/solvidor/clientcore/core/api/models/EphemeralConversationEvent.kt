package com.solvidor.clientcore.core.api.models

/**
 * An event the server does not keep; it has no id. The body is the event's JSON text.
 */
data class EphemeralConversationEvent(
    val timestamp: String,
    val conversationId: String,
    val from: From,
    val body: String
) : ConversationEvent
