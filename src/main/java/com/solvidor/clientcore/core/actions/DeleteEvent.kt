/*
 * Models a socket event reporting that a conversation event was deleted, and converts it into
 * EventDeleteConversationEvent. The deleted event's ID comes from body.eventId. The sender is
 * built from the embedded data, not from the from string.
 */
package com.solvidor.clientcore.core.actions

import com.solvidor.clientcore.core.api.models.ConversationEvent
import com.solvidor.clientcore.core.api.models.EventDeleteConversationEvent
import com.solvidor.clientcore.core.api.models.EventStateBody
import com.solvidor.clientcore.core.api.models.From
import kotlinx.serialization.Serializable

@Serializable
internal data class DeleteEvent(
    override val body: CSEventStateBody,
    override val id: Int,
    override val cid: String,
    override val from: String? = null,
    val timestamp: String,
    val _embedded: Embedded? = null,
    override val type: String
) : SocketConversationEvent {
    /**
     * _embedded may be null, and it is passed to From unchanged.
     */
    override fun toConversationEvent(): ConversationEvent {
        return EventDeleteConversationEvent(
            id = id,
            timestamp = timestamp,
            conversationId = cid,
            from = From(_embedded),
            body = EventStateBody(
                eventID = body.eventId
            )
        )
    }
}
