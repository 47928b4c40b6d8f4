/*
 * A kept event marking a message as seen; body.eventID names that message.
 */
package com.solvidor.clientcore.core.api.models

data class MessageSeenEvent(
    override val id: Int,
    override val timestamp: String,
    override val conversationId: String,
    override val from: From,
    val body: EventStateBody
) : PersistentConversationEvent
