/*
 * Reads a message-delivered socket payload and maps it onto the domain MessageDeliveredEvent.
 */
package com.solvidor.clientcore.core.actions

import com.solvidor.clientcore.core.api.models.ConversationEvent
import com.solvidor.clientcore.core.api.models.EventStateBody
import com.solvidor.clientcore.core.api.models.From
import com.solvidor.clientcore.core.api.models.MessageDeliveredEvent
import kotlinx.serialization.Serializable

/**
 * Only from and _embedded have null defaults, so only they may be absent from the incoming JSON.
 */
@Serializable
data class MessageDeliveredSocketEvent(
    override val body: CSEventStateBody,
    override val id: Int,
    override val cid: String,
    override val from: String? = null,
    val timestamp: String,
    val _embedded: Embedded? = null,
    override val type: String
): SocketConversationEvent {

    /**
     * The sender comes from _embedded rather than the from string, and only eventId of the state
     * body is carried over.
     */
    override fun toConversationEvent(): ConversationEvent = MessageDeliveredEvent(
        id, timestamp, cid, From(_embedded), EventStateBody(body.eventId)
    )
}
