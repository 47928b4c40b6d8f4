/*
 * Holds optional conversation settings under snake_case JSON keys and maps them to
 * Conversation.Properties, turning custom_data into its JSON text; absent fields stay null.
 */
package com.solvidor.clientcore.core.actions

import kotlinx.serialization.json.JsonObject
import com.solvidor.clientcore.core.api.models.Conversation
import kotlinx.serialization.Serializable

@Serializable
data class Properties(
    val custom_sort_key: String? = null,
    val custom_data: JsonObject? = null,
    val ttl: Int? = null
) {
    fun toConversationProperties() = Conversation.Properties(
        ttl = ttl,
        customSortKey = custom_sort_key,
        customData = custom_data?.toString()
    )
}
