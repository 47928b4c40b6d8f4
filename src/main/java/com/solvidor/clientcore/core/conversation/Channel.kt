/*
 * Serializable channel record whose from and to endpoints are decoded into concrete subtypes by
 * ChannelEndpointSerializer.
 */
package com.solvidor.clientcore.core.conversation

import kotlinx.serialization.Serializable

@Serializable
data class Channel(
    val id: String? = null,
    val knocking_id: String? = null,
    val type: String,
    val leg_ids: List<String>? = null,
    @Serializable(ChannelEndpointSerializer::class)
    val from: ChannelEndpoint? = null,
    @Serializable(ChannelEndpointSerializer::class)
    val to: ChannelEndpoint? = null,
) {
    /**
     * Builds the API model from id alone, passing it as both arguments; type, legs and endpoints
     * are not carried over.
     */
    internal fun toChannel(): com.solvidor.clientcore.core.api.models.Channel =
        com.solvidor.clientcore.core.api.models.Channel(
            id,
            id,
        )
}
