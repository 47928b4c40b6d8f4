/*
 * Wraps a raw JsonObject as a conversation event request body, serialized as that object directly.
 */
package com.solvidor.clientcore.core.actions

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

@Serializable(CSConversationEventJsonBodySerializer::class)
internal data class CSConversationEventJsonBody(
    val jsonObject: JsonObject
) : PostConversationEventRequestBody
