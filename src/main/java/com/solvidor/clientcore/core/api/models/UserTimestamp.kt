package com.solvidor.clientcore.core.api.models

import kotlinx.serialization.Serializable

/**
 * A data class representing user timestamps.
 *
 * @property created The timestamp when the user was created.
 * @property updated The timestamp when the user was last updated.
 * @property destroyed The timestamp when the user was destroyed.
 */
@Serializable
data class UserTimestamp(
    val created: String? = null,
    val updated: String? = null,
    val destroyed: String? = null
)
