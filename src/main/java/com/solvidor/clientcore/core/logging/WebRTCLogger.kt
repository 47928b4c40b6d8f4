package com.solvidor.clientcore.core.logging

import com.solvidor.clientcore.core.api.LoggingLevel

/**
 * Writes the WebRTC topic, which the console logger leaves out; only set up at Verbose level.
 */
class WebRTCLogger : BaseSolvidorLogger(name = "SolvidorWebRTCLogger", minLogLevel = LoggingLevel.Verbose) {
    override val topics: List<Topic> = Topic.WEBRTC
}
