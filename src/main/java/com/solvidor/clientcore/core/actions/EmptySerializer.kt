/*
 * A content-based serializer for PostConversationEventRequestBody that picks no deserializer.
 * selectDeserializer throws NotImplementedError for every element, so any decode through this
 * object fails.
 */
package com.solvidor.clientcore.core.actions

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.json.JsonContentPolymorphicSerializer
import kotlinx.serialization.json.JsonElement

internal object EmptySerializer : JsonContentPolymorphicSerializer<PostConversationEventRequestBody>(
    PostConversationEventRequestBody::class
) {
    override fun selectDeserializer(element: JsonElement): DeserializationStrategy<PostConversationEventRequestBody> {
        throw NotImplementedError("This polymorphic interface is not serializable.")
    }
}
