package com.solvidor.clientcore.core.api.models

/**
 * A custom:* event. The body is the event's JSON text, type its full type (e.g. "custom:ping").
 */
data class CustomConversationEvent(
    override val id: Int,
    override val timestamp: String,
    override val conversationId: String,
    override val from: From,
    val body: String,
    val type: String
) : PersistentConversationEvent
