/*
 * Holds a serializable user record returned by the API and turns it into the internal User model,
 * reducing the nested custom properties to a single string.
 */
package com.solvidor.clientcore.core.actions

import com.solvidor.clientcore.core.api.models.User
import com.solvidor.clientcore.core.api.models.UserChannels
import com.solvidor.clientcore.core.api.models.UserTimestamp
import kotlinx.serialization.Serializable

/**
 * User details.
 */
@Serializable
public class GetUser(
    val id: String,
    val name: String,
    val display_name: String? = null,
    val channels: UserChannels? = null,
    val timestamp: UserTimestamp? = null,
    val image_url: String? = null,
    val properties: Properties? = null
) : ApiResponse {

    /**
     * Fields pass through in constructor order; custom_data becomes null when missing or empty,
     * otherwise its toString() text.
     */
    internal fun toUser(): User = User(
        id, name, display_name, channels, timestamp, image_url,
        properties?.custom_data?.takeIf { it.isNotEmpty() }?.toString()
    )
}
