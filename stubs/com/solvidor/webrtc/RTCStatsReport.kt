// Stand-in for the native WebRTC library's stats report; no media flows, so reports are empty.
package com.solvidor.webrtc

class RTCStats(val type: String, val members: Map<String, Any>)

class RTCStatsReport(val timestampUs: Double, val statsMap: Map<String, RTCStats>)

fun interface RTCStatsCollectorCallback {
    fun onStatsDelivered(report: RTCStatsReport)
}
