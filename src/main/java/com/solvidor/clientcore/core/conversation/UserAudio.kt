/*
 * Serializable audio state: required enabled flag, optional earmuffed and muted defaulting false.
 */
package com.solvidor.clientcore.core.conversation

import kotlinx.serialization.Serializable

@Serializable
data class UserAudio(
    val enabled: Boolean,
    val earmuffed: Boolean? = false,
    val muted: Boolean? = false
)
