/*
 * Holds a conversation message event with a body whose shape depends on its message type, and
 * turns it into the matching persistent event model. The body property is decoded and encoded
 * through CSMessageEventBodySerializer. toConversationEvent picks the output class from the
 * runtime Body subtype and copies the shared fields into it. Every Body subtype except CustomBody
 * overrides isSanitized, which tests its string fields against a character pattern. LocationBody
 * and TemplateBody can also be built from the public event models through companion invoke
 * operators.
 */
package com.solvidor.clientcore.core.actions

import kotlinx.serialization.json.JsonObject

import com.solvidor.clientcore.core.actions.CSMessageType.AUDIO
import com.solvidor.clientcore.core.actions.CSMessageType.CUSTOM
import com.solvidor.clientcore.core.actions.CSMessageType.FILE
import com.solvidor.clientcore.core.actions.CSMessageType.IMAGE
import com.solvidor.clientcore.core.actions.CSMessageType.LOCATION
import com.solvidor.clientcore.core.actions.CSMessageType.TEMPLATE
import com.solvidor.clientcore.core.actions.CSMessageType.TEXT
import com.solvidor.clientcore.core.actions.CSMessageType.VCARD
import com.solvidor.clientcore.core.actions.CSMessageType.VIDEO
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
import com.solvidor.clientcore.core.api.models.PersistentConversationEvent

import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * The conversation_id field is mutable but not read by toConversationEvent, which takes the
 * conversation id as a parameter instead; state is optional, so memberStatuses comes out null when
 * it is absent.
 */
@Serializable
internal data class CSMessageEvent(
    override val id: Int,
    override val type: String,
    override val timestamp: String,
    override val from: String? = null,
    override var conversation_id: String? = null,
    override val _embedded: Embedded? = null,
    @Serializable(with = CSMessageEventBodySerializer::class) val body: Body,
    val state: CSEventState? = null
): CSConversationEvent {

    /**
     * Every branch copies timestamp, id, a From built from _embedded and the member statuses, and
     * takes deleted from body.timestamp, which is null when the body has no timestamp. The when
     * has no else branch, which the sealed Body allows, so a new subtype will not compile until it
     * gets a branch here. For example, a TextBody with text "hi" becomes a MessageTextEvent whose
     * body is ("hi", null).
     */
    override fun toConversationEvent(conversationId: String): PersistentConversationEvent =
        when(body) {
            is TextBody -> MessageTextEvent(
                timestamp = timestamp,
                conversationId = conversationId,
                id = id,
                from = From(_embedded),
                body = MessageTextEvent.Body(body.text, body.timestamp?.deleted),
                memberStatuses = state?.getMemberStatus()
            )

            is AudioBody -> MessageAudioEvent(
                timestamp = timestamp,
                conversationId = conversationId,
                id = id,
                from = From(_embedded),
                body = MessageAudioEvent.Body(body.audio.url, body.timestamp?.deleted),
                memberStatuses = state?.getMemberStatus()
            )

            is FileBody -> MessageFileEvent(
                timestamp = timestamp,
                conversationId = conversationId,
                id = id,
                from = From(_embedded),
                body = MessageFileEvent.Body(body.file.url, body.timestamp?.deleted),
                memberStatuses = state?.getMemberStatus()
            )

            is ImageBody -> MessageImageEvent(
                timestamp = timestamp,
                conversationId = conversationId,
                id = id,
                from = From(_embedded),
                body = MessageImageEvent.Body(body.image.url, body.timestamp?.deleted),
                memberStatuses = state?.getMemberStatus()
            )

            is LocationBody -> MessageLocationEvent(
                timestamp = timestamp,
                conversationId = conversationId,
                id = id,
                from = From(_embedded),
                body = MessageLocationEvent.Body(
                    location = MessageLocationEvent.Location(
                        longitude = body.location.longitude,
                        latitude = body.location.latitude,
                        name = body.location.name,
                        address = body.location.address
                    ),
                    deleted = body.timestamp?.deleted
                ),
                memberStatuses = state?.getMemberStatus()
            )

            is TemplateBody -> MessageTemplateEvent(
                timestamp = timestamp,
                conversationId = conversationId,
                id = id,
                from = From(_embedded),
                body = MessageTemplateEvent.Body(
                    template = MessageTemplateEvent.TemplateObject(
                        name = body.template.name,
                        parameters = body.template.parameters
                    ),
                    whatsapp = MessageTemplateEvent.WhatsappObject(
                        policy = body.whatsapp.policy,
                        locale = body.whatsapp.locale
                    ),
                    deleted = body.timestamp?.deleted
                ),
                memberStatuses = state?.getMemberStatus()
            )

            is VCardBody -> MessageVCardEvent(
                timestamp = timestamp,
                conversationId = conversationId,
                id = id,
                from = From(_embedded),
                body = MessageVCardEvent.Body(body.vcard.url, body.timestamp?.deleted),
                memberStatuses = state?.getMemberStatus()
            )

            is VideoBody -> MessageVideoEvent(
                timestamp = timestamp,
                conversationId = conversationId,
                id = id,
                from = From(_embedded),
                body = MessageVideoEvent.Body(body.video.url, body.timestamp?.deleted),
                memberStatuses = state?.getMemberStatus()
            )

            is CustomBody -> MessageCustomEvent(
                timestamp = timestamp,
                conversationId = conversationId,
                id = id,
                from = From(_embedded),
                body = MessageCustomEvent.Body(body.custom.toString(), body.timestamp?.deleted),
                memberStatuses = state?.getMemberStatus()
            )
        }

    /**
     * Body of a message.
     * Its shape varies with the message type.
     */
    @Serializable(with = CSMessageEventBodySerializer::class)
    sealed interface Body : PostConversationEventRequestBody {
        /**
         * Each subtype defaults this to its own constant, so a TextBody built without arguments
         * still reports TEXT.
         */
        val message_type: CSMessageType
        /**
         * This is the only place toConversationEvent reads the deleted marker from.
         */
        val timestamp: CSEventTimestamp?
    }

    /**
     * A plain-text body; raw lets the text skip the character check.
     */
    @Serializable
    data class TextBody(
        val text: String,
        @Transient val raw: Boolean = false,
        override val message_type: CSMessageType = TEXT,
        override val timestamp: CSEventTimestamp? = null
    ) : Body {

        override fun isSanitized() = raw || !Regex("\"|'|<|>|&|\\\\|/").containsMatchIn(text)
    }

    /**
     * An image message that carries only a URL wrapper.
     */
    @Serializable
    data class ImageBody(
        val image: UrlObject,
        override val message_type: CSMessageType = IMAGE,
        override val timestamp: CSEventTimestamp? = null
    ): Body {

        override fun isSanitized() = !Regex("\"|'|<|>|\\\\|javascript:").containsMatchIn(image.url)
    }

    /**
     * An audio message that carries only a URL wrapper.
     */
    @Serializable
    data class AudioBody(
        val audio: UrlObject,
        override val message_type: CSMessageType = AUDIO,
        override val timestamp: CSEventTimestamp? = null
    ): Body {

        /**
         * This uses the same URL pattern as the image body, applied to audio.url.
         */
        override fun isSanitized() = !Regex("\"|'|<|>|\\\\|javascript:").containsMatchIn(audio.url)
    }

    /**
     * A video message that carries only a URL wrapper.
     */
    @Serializable
    data class VideoBody(
        val video: UrlObject,
        override val message_type: CSMessageType = VIDEO,
        override val timestamp: CSEventTimestamp? = null
    ): Body {

        /**
         * This uses the same URL pattern, applied to video.url.
         */
        override fun isSanitized() = !Regex("\"|'|<|>|\\\\|javascript:").containsMatchIn(video.url)
    }

    /**
     * A file message that carries only a URL wrapper.
     */
    @Serializable
    data class FileBody(
        val file: UrlObject,
        override val message_type: CSMessageType = FILE,
        override val timestamp: CSEventTimestamp? = null
    ): Body {

        /**
         * This uses the same URL pattern, applied to file.url.
         */
        override fun isSanitized() = !Regex("\"|'|<|>|\\\\|javascript:").containsMatchIn(file.url)
    }

    /**
     * A location body, whose four fields map one to one onto MessageLocationEvent.Location during
     * conversion.
     */
    @Serializable
    data class LocationBody(
        val location: LocationObject,
        override val message_type: CSMessageType = LOCATION,
        override val timestamp: CSEventTimestamp? = null
    ) : Body {

        /**
         * Longitude and latitude are always checked. Name and address are optional, and a null one
         * passes because let yields null and null != true. With the text pattern, a latitude of
         * "-12.5" passes, but an address of "1/2 Main St" fails because of the "/".
         */
        override fun isSanitized() =
            !Regex("\"|'|<|>|&|\\\\|/").containsMatchIn(location.longitude) &&
            !Regex("\"|'|<|>|&|\\\\|/").containsMatchIn(location.latitude) &&
            location.name?.let(Regex("\"|'|<|>|&|\\\\|/")::containsMatchIn) != true &&
            location.address?.let(Regex("\"|'|<|>|&|\\\\|/")::containsMatchIn) != true

        /**
         * The companion lets callers write LocationBody(location) with the public model.
         */
        companion object {
            /**
             * This wraps the model in a LocationObject and leaves message_type at LOCATION and
             * timestamp at null.
             */
            operator fun invoke(location: MessageLocationEvent.Location) =
                LocationBody(LocationObject(location))
        }
    }

    /**
     * A contact card message sent as a URL wrapper.
     */
    @Serializable
    data class VCardBody(
        val vcard: UrlObject,
        override val message_type: CSMessageType = VCARD,
        override val timestamp: CSEventTimestamp? = null
    ): Body {

        /**
         * This uses the same URL pattern, applied to vcard.url.
         */
        override fun isSanitized() = !Regex("\"|'|<|>|\\\\|javascript:").containsMatchIn(vcard.url)
    }

    /**
     * The custom payload is kept as a JsonObject. During conversion it is flattened with toString
     * into JSON text. This is the only subtype here without an isSanitized override.
     */
    @Serializable
    data class CustomBody(
        val custom: JsonObject,
        override val message_type: CSMessageType = CUSTOM,
        override val timestamp: CSEventTimestamp? = null
    ) : Body

    /**
     * The whatsapp parameter comes after the defaulted ones, so positional construction cannot
     * reach it without naming it.
     */
    @Serializable
    data class TemplateBody(
        val template: TemplateObject,
        override val message_type: CSMessageType = TEMPLATE,
        override val timestamp: CSEventTimestamp? = null,
        val whatsapp: WhatsappObject,
    ) : Body {

        /**
         * The companion builds a body from a template and WhatsApp model pair.
         */
        companion object {
            /**
             * The first element becomes the TemplateObject and the second the WhatsappObject. The
             * second is passed by name because message_type and timestamp sit between them and
             * keep their defaults.
             */
            operator fun invoke(pair: Pair<MessageTemplateEvent.TemplateObject, MessageTemplateEvent.WhatsappObject>) =
                TemplateBody(TemplateObject(pair.first), whatsapp = WhatsappObject(pair.second))
        }
    }
}
