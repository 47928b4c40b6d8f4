/*
 * Estimates a mean opinion score for received audio from jitter and received/lost packet counts by
 * way of an R-factor.
 */
package com.solvidor.clientcore.utils

import com.solvidor.clientcore.core.reducers.call.RTCStats

internal class MosCalculation {
    companion object {
        internal fun calculateMos(stats: RTCStats): Double {
            val jitter = stats.audioRecvJitter
            val packetsReceived = stats.audioRecvPackets
            val packetsLost = stats.audioRecvPacketsLost

            val totalPackets = packetsReceived + packetsLost
            // Zero packets in total gives 0% loss, not a division by zero; 95 received and 5 lost
            // give 5%.
            val packetLossPercentage = if (totalPackets > 0) {
                (packetsLost.toDouble() / totalPackets) * 100
            } else 0.0

            // Jitter 20 gives 150, under 160, so 150 / 40 = 3.75.
            val effectiveLatency = 100.0 + jitter * 2 + 10
            var rFactor = if (effectiveLatency < 160) {
                effectiveLatency / 40.0
            } else {
                (effectiveLatency - 120) / 10.0
            }

            // With 5% loss: 93.2 - 3.75 - 12.5 = 76.95.
            rFactor = 93.2 - rFactor - (packetLossPercentage * 2.5)
            if (rFactor < 1) rFactor = 1.0

            // Calculate the MOS
            val mos = 1 + 0.035 * rFactor + 7e-6 * rFactor * (rFactor - 60) * (100 - rFactor)
            return mos
        }
    }
}
