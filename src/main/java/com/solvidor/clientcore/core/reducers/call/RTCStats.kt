package com.solvidor.clientcore.core.reducers.call

import com.solvidor.clientcore.utils.MosCalculation

/**
 * Audio stats of one collection round. The media client fills them under its own names; the
 * report reads them under the audioRecv/audioSent names below.
 */
data class RTCStats(
    val audioBytesReceived: Long,
    val jitter: Double,
    val audioPacketsSent: Long,
    val audioPacketsLost: Int,
    val audioPacketsReceived: Long,
    val audioBytesSent: Long,
    val audioPacketsLostLocal: Int,
    val roundTripTime: Double,
    val remoteJitter: Double,
) {
    val audioRecvPackets: Long get() = audioPacketsReceived
    val audioRecvPacketsLost: Int get() = audioPacketsLostLocal
    val audioRecvBytes: Long get() = audioBytesReceived
    val audioRecvJitter: Double get() = jitter
    val audioSentPackets: Long get() = audioPacketsSent
    val audioSentBytes: Long get() = audioBytesSent
    val audioSentPacketsLost: Int get() = audioPacketsLost
    val audioRtt: Double get() = roundTripTime
    val audioSentJitter: Double get() = remoteJitter
    val networkMos: Double get() = MosCalculation.calculateMos(this)
}
