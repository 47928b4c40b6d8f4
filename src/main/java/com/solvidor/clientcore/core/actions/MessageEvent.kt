/*
 * Turns a message event decoded from the socket into the matching typed ConversationEvent. The
 * body is decoded by CSMessageEventBodySerializer into one CSMessageEvent.Body subtype, and
 * toConversationEvent picks the Message*Event for that subtype. Every branch passes timestamp,
 * cid, id and a From built from _embedded, and copies only the payload fields that variant needs.
 */
package com.solvidor.clientcore.core.actions

import com.solvidor.clientcore.core.api.models.ConversationEvent
import com.solvidor.clientcore.core.api.models.From
import com.solvidor.clientcore.core.api.models.MessageAudioEvent
import com.solvidor.clientcore.core.api.models.MessageCustomEvent
import com.solvidor.clientcore.core.api.models.MessageFileEvent
import com.solvidor.clientcore.core.api.models.MessageImageEvent
import com.solvidor.clientcore.core.api.models.MessageLocationEvent
import com.solvidor.clientcore.core.api.models.MessageTemplateEvent
import com.solvidor.clientcore.core.api.models.MessageTextEvent
import com.solvidor.clientcore.core.api.models.MessageVCardEvent
import com.solvidor.clientcore.core.api.models.MessageVideoEvent

import kotlinx.serialization.Serializable

/**
 * For deserialization, body, id, cid, timestamp and type must be present in the JSON, while from
 * and _embedded default to null when absent; body is read through the custom serializer rather
 * than the default polymorphic handling.
 */
@Serializable
internal data class MessageEvent(
        @Serializable(with = CSMessageEventBodySerializer::class)
        override val body: CSMessageEvent.Body,
        override val id: Int,
        override val cid: String,
        override val from: String? = null,
        val timestamp: String,
        val _embedded: Embedded? = null,
        override val type: String
) : SocketConversationEvent {
    /**
     * Because this when is used as an expression with no else, it compiles only while every Body
     * subtype has a branch, so adding a subtype forces a new mapping here. Media bodies keep only
     * their url, custom content is passed as its toString() form, location is passed as longitude
     * before latitude, and template bodies carry both template and whatsapp fields; for example a
     * TextBody with text "hi" becomes a MessageTextEvent whose Body holds "hi".
     */
    override fun toConversationEvent(): ConversationEvent =
            when (body) {
                is CSMessageEvent.TextBody ->
                    MessageTextEvent(timestamp, cid, id, From(_embedded),
                            MessageTextEvent.Body(body.text))
                is CSMessageEvent.CustomBody ->
                    MessageCustomEvent(timestamp, cid, id, From(_embedded),
                            MessageCustomEvent.Body(body.custom.toString()))
                is CSMessageEvent.AudioBody ->
                    MessageAudioEvent(timestamp, cid, id, From(_embedded),
                            MessageAudioEvent.Body(body.audio.url))
                is CSMessageEvent.FileBody ->
                    MessageFileEvent(timestamp, cid, id, From(_embedded),
                            MessageFileEvent.Body(body.file.url))
                is CSMessageEvent.ImageBody ->
                    MessageImageEvent(timestamp, cid, id, From(_embedded),
                            MessageImageEvent.Body(body.image.url))
                is CSMessageEvent.LocationBody ->
                    MessageLocationEvent(timestamp, cid, id, From(_embedded),
                            MessageLocationEvent.Body(
                                    MessageLocationEvent.Location(
                                            body.location.longitude,
                                            body.location.latitude,
                                            body.location.name,
                                            body.location.address
                                    )))
                is CSMessageEvent.TemplateBody ->
                    MessageTemplateEvent(timestamp, cid, id, From(_embedded),
                            MessageTemplateEvent.Body(
                                    MessageTemplateEvent.TemplateObject(
                                            body.template.name, body.template.parameters),
                                    MessageTemplateEvent.WhatsappObject(
                                            body.whatsapp.policy, body.whatsapp.locale))
                    )
                is CSMessageEvent.VCardBody ->
                    MessageVCardEvent(timestamp, cid, id, From(_embedded),
                            MessageVCardEvent.Body(body.vcard.url))
                is CSMessageEvent.VideoBody ->
                    MessageVideoEvent(timestamp, cid, id, From(_embedded),
                            MessageVideoEvent.Body(body.video.url))
            }
}
