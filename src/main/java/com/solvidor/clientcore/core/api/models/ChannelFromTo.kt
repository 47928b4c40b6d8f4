package com.solvidor.clientcore.core.api.models

import kotlinx.serialization.Serializable

/**
 * One end of a leg: its type and the user, number or uri it names.
 */
@Serializable
data class ChannelFromTo(
    val type: String,
    val user: String? = null,
    val number: String? = null,
    val uri: String? = null
)
