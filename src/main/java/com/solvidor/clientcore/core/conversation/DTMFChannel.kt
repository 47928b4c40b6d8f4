package com.solvidor.clientcore.core.conversation

import kotlinx.serialization.Serializable

/**
 * The leg a DTMF event is sent on or arrived from.
 */
@Serializable
data class DTMFChannel(
    val id: String,
    val type: String,
)
