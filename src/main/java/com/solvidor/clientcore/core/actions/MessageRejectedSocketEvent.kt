/*
 * Decodes a socket payload for a rejected message and turns it into a MessageRejectedEvent that
 * keeps the id, timestamp and cid.
 */
package com.solvidor.clientcore.core.actions

import com.solvidor.clientcore.core.api.models.ConversationEvent
import com.solvidor.clientcore.core.api.models.EventStateBody
import com.solvidor.clientcore.core.api.models.From
import com.solvidor.clientcore.core.api.models.MessageRejectedEvent
import kotlinx.serialization.Serializable

/**
 * When decoding, body, id, cid, timestamp and type are required, while from and _embedded fall
 * back to null if absent.
 */
@Serializable
internal data class MessageRejectedSocketEvent(
    override val body: CSEventStateBody,
    override val id: Int,
    override val cid: String,
    override val from: String? = null,
    val timestamp: String,
    val _embedded: Embedded? = null,
    override val type: String
): SocketConversationEvent {

    /**
     * From is built from _embedded even when it is null, and only eventId is taken from body.
     */
    override fun toConversationEvent(): ConversationEvent =
        MessageRejectedEvent(id, timestamp, cid,
            From(_embedded),
            EventStateBody(body.eventId))
}
