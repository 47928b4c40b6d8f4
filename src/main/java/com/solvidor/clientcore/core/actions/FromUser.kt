/*
 * Serializable user payload for a sender that converts into the core User model.
 */
package com.solvidor.clientcore.core.actions

import com.solvidor.clientcore.core.api.models.User
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

@Serializable
class FromUser(
    val id: String,
    val name: String,
    val display_name: String? = null,
    val image_url: String? = null,
    val custom_data: JsonObject? = null
) {
    /**
     * An empty custom_data object is treated like a missing one, so customData becomes null;
     * otherwise it holds the object's JSON text.
     */
    internal fun toUser() = User(
        id, name, display_name,
        imageUrl = image_url,
        customData = custom_data?.takeIf { it.isNotEmpty() }?.toString()
    )
}
