/*
 * Holds a message-submitted event as it arrives over the socket and converts it into the
 * MessageSubmittedEvent model.
 */
package com.solvidor.clientcore.core.actions

import com.solvidor.clientcore.core.api.models.ConversationEvent
import com.solvidor.clientcore.core.api.models.EventStateBody
import com.solvidor.clientcore.core.api.models.From
import com.solvidor.clientcore.core.api.models.MessageSubmittedEvent
import kotlinx.serialization.Serializable

/**
 * Properties without defaults must be present in the payload; from and _embedded may be absent and
 * are then null.
 */
@Serializable
internal data class MessageSubmittedSocketEvent(
    override val body: CSEventStateBody,
    override val id: Int,
    override val cid: String,
    override val from: String? = null,
    val timestamp: String,
    val _embedded: Embedded? = null,
    override val type: String) : SocketConversationEvent {

    /**
     * The sender is built from _embedded, not from the from string; cid becomes conversationId;
     * only eventId is kept from the body.
     */
    override fun toConversationEvent(): ConversationEvent = MessageSubmittedEvent(
        id =  id,
        timestamp = timestamp,
        conversationId = cid,
        from = From(_embedded),
        body = EventStateBody(body.eventId)
    )
}
