/*
 * Holds one snapshot of audio call statistics for a leg (sent and received packets, bytes, loss,
 * jitter, round-trip time and a network quality score), along with leg and application
 * identifiers.
 */
package com.solvidor.clientcore.core.actions

import kotlinx.serialization.Serializable

/**
 * When decoding, only the three nullable properties may be missing, because they default to null;
 * every other property must be present.
 */
@Serializable
data class RTCUpdateStatsReport(
    val audioRecvPackets: Long,
    val audioRecvPacketsLost: Int,
    val audioRecvBytes: Long,
    val audioRecvJitter: Double,
    val audioSentPackets: Long,
    val audioSentBytes: Long,
    val audioSentPacketsLost: Int,
    val audioRtt: Double,
    val audioSentJitter: Double,
    val networkMos: Double,
    val legId: String,
    val applicationId: String,
    val apiKey: String? = null,
    val conversationId: String? = null,
    val conversationName: String? = null
)
