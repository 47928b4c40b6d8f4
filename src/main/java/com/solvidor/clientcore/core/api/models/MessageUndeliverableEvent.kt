package com.solvidor.clientcore.core.api.models

/**
 * Represents an "undeliverable" message event, where a message could not be delivered
 * to the recipient.
 *
 * @property body Body containing the event state
 */
data class MessageUndeliverableEvent(

    override val id: Int,

    override val timestamp: String,

    override val conversationId: String,

    override val from: From,

    val body: EventStateBody,

) : PersistentConversationEvent
