/*
 * Persistent conversation event carrying an EventStateBody alongside the id, timestamp,
 * conversation and sender the interface requires.
 */
package com.solvidor.clientcore.core.api.models

data class EventDeleteConversationEvent(
    override val id: Int,
    override val timestamp: String,
    override val conversationId: String,
    override val from: From,
    val body: EventStateBody
) : PersistentConversationEvent
