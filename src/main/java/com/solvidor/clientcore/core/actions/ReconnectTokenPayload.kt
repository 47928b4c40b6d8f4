/*
 * Holds the origin claim read from a reconnect token's decoded payload.
 */
package com.solvidor.clientcore.core.actions

import kotlinx.serialization.Serializable

@Serializable
data class ReconnectTokenPayload(
    val origin: String,
)
