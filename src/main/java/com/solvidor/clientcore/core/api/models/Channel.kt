/*
 * Serializable channel whose id and type are both optional, defaulting to null.
 */
package com.solvidor.clientcore.core.api.models

import kotlinx.serialization.Serializable

@Serializable
data class Channel(
    val id: String? = null,
    val type: String? = null
)
