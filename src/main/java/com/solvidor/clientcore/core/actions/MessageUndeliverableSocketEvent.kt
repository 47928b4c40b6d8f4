/*
 * Holds a message-undeliverable event as it arrives over the socket and converts it into the
 * MessageUndeliverableEvent model.
 */
package com.solvidor.clientcore.core.actions

import com.solvidor.clientcore.core.api.models.ConversationEvent
import com.solvidor.clientcore.core.api.models.EventStateBody
import com.solvidor.clientcore.core.api.models.From
import com.solvidor.clientcore.core.api.models.MessageUndeliverableEvent
import kotlinx.serialization.Serializable

/**
 * Deserialization fails if body, id, cid, timestamp or type is missing; from and _embedded default
 * to null.
 */
@Serializable
internal data class MessageUndeliverableSocketEvent(
    override val body: CSEventStateBody,
    override val id: Int,
    override val cid: String,
    override val from: String? = null,
    val timestamp: String,
    val _embedded: Embedded? = null,
    override val type: String) : SocketConversationEvent {
    /**
     * Builds From from the possibly null _embedded, renames cid to conversationId and keeps only
     * the body's eventId.
     */
    override fun toConversationEvent(): ConversationEvent = MessageUndeliverableEvent(
        id =  id,
        timestamp = timestamp,
        conversationId = cid,
        from = From(_embedded),
        body = EventStateBody(body.eventId)
    )
}
