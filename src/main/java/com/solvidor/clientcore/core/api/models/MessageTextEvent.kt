/*
 * Models a plain text message, with the text and deleted marker in its body.
 */
package com.solvidor.clientcore.core.api.models

/**
 * As in the template event, timestamp and conversationId come before id in positional calls.
 */
data class MessageTextEvent(
    override val timestamp: String,
    override val conversationId: String,
    override val id: Int,
    override val from: From,
    val body: Body,
    override val memberStatuses: Map<String, EventState>? = null
) : MessageEvent {
    data class Body(
        val text: String,
        override val deleted: String? = null,
    ) : MessageEvent.Body
}
