/*
 * Holds a serializable conversation event with a free-form JSON body and converts it into the
 * API's CustomConversationEvent for a given conversation.
 */
package com.solvidor.clientcore.core.actions

import kotlinx.serialization.json.JsonObject
import com.solvidor.clientcore.core.api.models.CustomConversationEvent
import com.solvidor.clientcore.core.api.models.From
import kotlinx.serialization.Serializable

@Serializable
data class CSCustomEvent(
    override val id: Int,
    override val type: String,
    override val timestamp: String,
    override val from: String? = null,
    override var conversation_id: String? = null,
    override val _embedded: Embedded? = null,
    val body: JsonObject
) : CSConversationEvent {
    /**
     * Uses the conversationId argument rather than the conversation_id field, builds the sender
     * from _embedded and not from from, and turns the JSON body into a string.
     */
    override fun toConversationEvent(conversationId: String) = CustomConversationEvent(
        id = id,
        timestamp = timestamp,
        conversationId = conversationId,
        from = From(_embedded),
        body = body.toString(),
        type = type,
    )
}
