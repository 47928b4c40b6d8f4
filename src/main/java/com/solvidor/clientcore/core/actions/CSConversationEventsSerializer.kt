/*
 * Chooses the concrete CSConversationEvent serializer from a JSON object's type field before any
 * other field is decoded; CSConversationEvent names this object as its serializer, so decoding
 * that interface goes through here.
 */
package com.solvidor.clientcore.core.actions

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.JsonContentPolymorphicSerializer
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

internal object CSConversationEventsSerializer :
    JsonContentPolymorphicSerializer<CSConversationEvent>(CSConversationEvent::class) {
    override fun selectDeserializer(element: JsonElement): DeserializationStrategy<CSConversationEvent> = with(element.jsonObject["type"]) {
        // A missing type field becomes an empty string, which matches no branch and ends in the
        // exception below.
        val type = this?.jsonPrimitive?.content ?: ""
        
        when {
            // Checked before the exact matches, so every type starting with custom:, whatever
            // follows the prefix, decodes as CSCustomEvent.
            type.startsWith(CSConversationEventType.CUSTOM.PREFIX) ->
                CSCustomEvent.serializer()
            
            // Types defined in CSConversationEventType that have no branch here, such as ephemeral
            // or message:seen, fall through to the exception.
            type == CSConversationEventType.MEMBER_INVITED.jsonType ->
                CSMemberInvitedEvent.serializer()
                
            type == CSConversationEventType.MEMBER_JOINED.jsonType ->
                CSMemberJoinedEvent.serializer()
                
            type == CSConversationEventType.MEMBER_LEFT.jsonType ->
                CSMemberLeftEvent.serializer()
                
            type == CSConversationEventType.MESSAGE.jsonType ->
                CSMessageEvent.serializer()
                
            type == CSConversationEventType.EVENT_DELETE.jsonType ->
                CSEventDelete.serializer()
                
            // Any other type cannot be decoded.
            else -> throw SerializationException("Unknown conversation event type: $type")
        }
    }
}
