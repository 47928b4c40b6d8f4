/*
 * Reads an ephemeral socket event from JSON and converts it into the EphemeralConversationEvent
 * model used at the conversation level.
 */
package com.solvidor.clientcore.core.actions

import com.solvidor.clientcore.core.api.models.ConversationEvent
import com.solvidor.clientcore.core.api.models.EphemeralConversationEvent
import com.solvidor.clientcore.core.api.models.From
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

@Serializable
internal data class EphemeralEvent(
    override val body: JsonObject,
    override val id: Int? = null,
    override val cid: String,
    override val from: String? = null,
    val timestamp: String,
    val _embedded: Embedded? = null,
    override val type: String
) : SocketConversationEvent {
    /**
     * The JSON body is passed on as its string form, and the sender is built from the optional
     * _embedded block; id, from and type are not carried over.
     */
    override fun toConversationEvent(): ConversationEvent =
        EphemeralConversationEvent(timestamp, cid, From.invoke(_embedded), body.toString())
}
