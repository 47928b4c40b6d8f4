/*
 * Serializes CSConversationEventJsonBody as its inner JsonObject alone, so the wrapper adds no
 * field or nesting to the JSON.
 */
package com.solvidor.clientcore.core.actions

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonObject

internal object CSConversationEventJsonBodySerializer : KSerializer<CSConversationEventJsonBody> {
    /**
     * Reusing the JsonObject descriptor makes the wrapper describe itself exactly as a plain JSON
     * object.
     */
    override val descriptor: SerialDescriptor = JsonObject.serializer().descriptor

    override fun deserialize(decoder: Decoder): CSConversationEventJsonBody {
        // Decoding is delegated entirely, so input that is not a JSON object fails inside the
        // JsonObject serializer.
        val jsonObject = decoder.decodeSerializableValue(JsonObject.serializer())
        return CSConversationEventJsonBody(jsonObject)
    }

    override fun serialize(encoder: Encoder, value: CSConversationEventJsonBody) {
        encoder.encodeSerializableValue(JsonObject.serializer(), value.jsonObject)
    }
}
