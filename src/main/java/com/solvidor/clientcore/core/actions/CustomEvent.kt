/*
 * Holds a socket event whose body is arbitrary JSON. parse decodes the raw text held by an
 * UnknownSocketEvent into this class. toConversationEvent maps it to a CustomConversationEvent for
 * the conversation model.
 */
package com.solvidor.clientcore.core.actions

import kotlinx.serialization.json.JsonObject
import com.solvidor.clientcore.core.api.models.ConversationEvent
import com.solvidor.clientcore.core.api.models.CustomConversationEvent
import com.solvidor.clientcore.core.api.models.From
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

@Serializable
internal data class CustomEvent(
    override val body: JsonObject,
    override val id: Int,
    override val cid: String,
    override val from: String? = null,
    val timestamp: String,
    val _embedded: Embedded? = null,
    override val type: String,
): SocketConversationEvent {
    internal companion object {
        fun parse(event: UnknownSocketEvent, decoder: Json): CustomEvent {
            with(event) {
                // body, id, cid, timestamp and type have no defaults, so JSON missing any of them
                // makes this throw a SerializationException.
                return decoder.decodeFromString<CustomEvent>(this.event)
            }
        }
    }

    /**
     * The JSON body is passed on as a string, and the sender is built from _embedded, which may be
     * null.
     */
    override fun toConversationEvent(): ConversationEvent
        = CustomConversationEvent(id, timestamp, cid, From(_embedded), body.toString(), type)
}
