/*
 * Serializable pair of inbound and outbound byte counts, held as Int values.
 */
package com.solvidor.clientcore.core.conversation

import kotlinx.serialization.Serializable

@Serializable
data class RTCBandwidth (
    val bytes_in: Int,
    val bytes_out: Int
)
