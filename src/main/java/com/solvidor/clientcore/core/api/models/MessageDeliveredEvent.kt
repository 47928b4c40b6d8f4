/*
 * Persistent conversation event for message delivery, which carries its state in an
 * EventStateBody.
 */
package com.solvidor.clientcore.core.api.models

data class MessageDeliveredEvent(
    override val id: Int,
    override val timestamp: String,
    override val conversationId: String,
    override val from: From,
    val body: EventStateBody
) : PersistentConversationEvent
