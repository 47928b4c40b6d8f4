/*
 * Bridges the WebRTC library's Loggable callback into core logging: each line's severity becomes a
 * core level, and the tagged text goes to one topic-scoped logger built at construction.
 */
package com.solvidor.voice.internal

import com.solvidor.android_core.InternalSolvidorAPI
import com.solvidor.clientcore.core.api.LoggingLevel
import com.solvidor.clientcore.core.logging.LoggerAdapter
import com.solvidor.clientcore.core.logging.Topic
import com.solvidor.webrtc.Loggable
import com.solvidor.webrtc.Logging

/**
 * Forwards the WebRTC library's own log lines to the logger under the media WebRtc topic.
 */
@InternalSolvidorAPI
class WebRTCLogger(logger: LoggerAdapter) : Loggable {
    private val logger = logger.withTopic(Topic.Media.WebRtc)

    override fun onLogMessage(message: String, severity: Logging.Severity, tag: String) {
        // There is no else branch because the when is exhaustive over Logging.Severity, so no
        // message is dropped.
        val level = when (severity) {
            Logging.Severity.LS_VERBOSE -> LoggingLevel.Verbose
            Logging.Severity.LS_INFO -> LoggingLevel.Info
            Logging.Severity.LS_WARNING -> LoggingLevel.Warn
            Logging.Severity.LS_ERROR -> LoggingLevel.Error
        }
        // Tag "X" with message "ready" is logged as "X: ready".
        logger.log(level, "$tag: $message")
    }
}
