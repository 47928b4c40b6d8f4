/*
 * Models a rejected message as a persistent conversation event whose body is an EventStateBody and
 * which has no member statuses.
 */
package com.solvidor.clientcore.core.api.models

data class MessageRejectedEvent(
    override val id: Int,
    override val timestamp: String,
    override val conversationId: String,
    override val from: From,
    val body: EventStateBody,
): PersistentConversationEvent
