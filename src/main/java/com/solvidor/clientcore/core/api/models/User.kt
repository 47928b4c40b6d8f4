package com.solvidor.clientcore.core.api.models

/**
 * A user. customData is the JSON text of the user's custom data.
 */
data class User(
    val id: String,
    val name: String,
    val displayName: String? = null,
    val channels: UserChannels? = null,
    val timestamp: UserTimestamp? = null,
    val imageUrl: String? = null,
    val customData: String? = null
)
