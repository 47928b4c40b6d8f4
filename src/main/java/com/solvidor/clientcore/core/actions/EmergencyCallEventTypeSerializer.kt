/*
 * Picks the concrete serializer for each polled emergency-call event from its "type" field. It
 * reads the field and upper-cases it with the root locale. It then maps the text to an
 * EmergencyEventType constant and chooses the matching serializer.
 */
package com.solvidor.clientcore.core.actions

import com.solvidor.clientcore.core.api.errors.UnexpectedNullValue
import com.solvidor.clientcore.core.api.errors.toSolvidorError
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.json.JsonContentPolymorphicSerializer
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import java.util.Locale

internal object EmergencyCallEventTypeSerializer : JsonContentPolymorphicSerializer<PollEmergencyCallResponse.EmergencyCallEvent>(
    PollEmergencyCallResponse.EmergencyCallEvent::class
) {
    override fun selectDeserializer(element: JsonElement): DeserializationStrategy<PollEmergencyCallResponse.EmergencyCallEvent> {
        // A missing "type" key throws the converted UnexpectedNullValue error. An element that is
        // not a JSON object fails inside jsonObject.
        val discriminator = element.jsonObject["type"]?.jsonPrimitive?.content
            ?: throw UnexpectedNullValue().toSolvidorError()

        // Locale.ROOT keeps the case mapping the same on every locale. "disconnected" maps to
        // DISCONNECTED, while an unknown name makes valueOf throw IllegalArgumentException.
        val eventType = EmergencyEventType.valueOf(
            discriminator.uppercase(
                Locale.ROOT
            )
        )

        // The when covers every enum constant, so a new constant needs a branch here.
        return when (eventType) {
            EmergencyEventType.DISCONNECTED -> PollEmergencyCallResponse.DisconnectEvent.serializer()
        }
    }
}
