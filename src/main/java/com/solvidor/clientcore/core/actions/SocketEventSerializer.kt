/*
 * Chooses the concrete SocketEvent deserializer from the JSON "type" field.
 * JsonContentPolymorphicSerializer calls selectDeserializer with the parsed element first, and the
 * returned serializer then decodes that same element. Several type strings share one class. Types
 * that match no exact string but start with the custom prefix go to CustomEvent, and anything else
 * raises IgnoredSerializerException.
 */
package com.solvidor.clientcore.core.actions

import com.solvidor.clientcore.core.middlewares.ws.IgnoredSerializerException
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.json.JsonContentPolymorphicSerializer
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

object SocketEventSerializer :
    JsonContentPolymorphicSerializer<SocketEvent>(SocketEvent::class) {

    // Remapping polymorphism by input to custom properties
    override fun selectDeserializer(element: JsonElement): DeserializationStrategy<SocketEvent> {
        // A missing type key falls back to an empty string and reaches the custom-prefix check. A
        // non-object element makes jsonObject throw IllegalArgumentException before any branch is
        // tried.
        val type = element.jsonObject["type"]?.jsonPrimitive?.content ?: ""
        // Branches are tested top to bottom, so a type matching both a literal and the custom
        // prefix takes the literal branch.
        return when (type) {
            "session:success" -> SessionSuccessEvent.serializer()
            "member:media" -> MemberMediaEvent.serializer()

            // CS events
            CSConversationEventType.MEMBER_INVITED.jsonType -> MemberInvitedEvent.serializer()
            // These branches compare against jsonType values held in CSConversationEventType, so
            // changing a wire string there changes what matches here.
            CSConversationEventType.MEMBER_JOINED.jsonType -> MemberJoinedEvent.serializer()
            CSConversationEventType.MEMBER_LEFT.jsonType -> MemberLeftEvent.serializer()
            CSConversationEventType.MESSAGE.jsonType -> MessageEvent.serializer()
            CSConversationEventType.EPHEMERAL.jsonType -> EphemeralEvent.serializer()
            CSConversationEventType.EVENT_DELETE.jsonType -> DeleteEvent.serializer()
            CSConversationEventType.MESSAGE_DELIVERED.jsonType -> MessageDeliveredSocketEvent.serializer()
            CSConversationEventType.MESSAGE_REJECTED.jsonType -> MessageRejectedSocketEvent.serializer()
            CSConversationEventType.MESSAGE_SUBMITTED.jsonType -> MessageSubmittedSocketEvent.serializer()
            CSConversationEventType.MESSAGE_UNDELIVERABLE.jsonType -> MessageUndeliverableSocketEvent.serializer()
            CSConversationEventType.MESSAGE_SEEN.jsonType -> MessageSeenSocketEvent.serializer()

            "rtc:answer" -> RTCAnswerEvent.serializer()
            "rtc:hangup" -> RTCHangupEvent.serializer()
            "rtc:transfer" -> RTCTransferEvent.serializer()
            "audio:say" -> AudioSayEvent.serializer()
            "audio:say:done" -> AudioSayDoneEvent.serializer()
            "audio:mute:on" -> AudioMuteOnEvent.serializer()
            "audio:mute:off" -> AudioMuteOffEvent.serializer()
            "audio:earmuff:on" -> AudioEarmuffOnEvent.serializer()
            "audio:earmuff:off" -> AudioEarmuffOffEvent.serializer()
            "audio:dtmf" -> AudioDTMFEvent.serializer()
            "leg:status:update" -> LegStatusUpdateEvent.serializer()

            // Session management
            "session:update-token:success" -> SessionUpdateTokenSuccessEvent.serializer()
            "session:logged-out" -> SessionLogoutSuccessEvent.serializer()
            "session:terminated" -> SessionTerminatedEvent.serializer()
            "session:invalid" -> SessionInvalidEvent.serializer()
            "session:error:invalid" -> SessionInvalidEvent.serializer()
            "system:error:expired-token" -> SessionExpiredTokenEvent.serializer()
            "system:error:invalid-token" -> SessionInvalidTokenEvent.serializer()
            "user:error:invalid-user" -> SessionInvalidTokenEvent.serializer()
            "session:error:max-open-sessions" -> SessionMaxOpenEvent.serializer()

            // System management
            "system:error:permission" -> AuthorizationErrorEvent.serializer()

            // Custom
            else -> when {
                // Runs only after every exact branch has failed, so a custom type may carry any
                // suffix after the prefix.
                type.startsWith(CSConversationEventType.CUSTOM.PREFIX) -> CustomEvent.serializer()

                // Unknown events are ignored
                else -> {
                    // No fallback serializer is returned, so the exception, carrying the type
                    // string, leaves decoding and a caller has to catch it to skip the message.
                    throw IgnoredSerializerException(type)
                }
            }
        }
    }
}
