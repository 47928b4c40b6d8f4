/*
 * Decorates an EmergencyCallListener so each disconnect or hangup event is logged at info level
 * with its call ID, then passed unchanged to the wrapped listener.
 */
package com.solvidor.client.emergency

import com.solvidor.clientcore.core.logging.TopicLoggerAdapter

/**
 * Wraps an [EmergencyCallListener] and logs each event before forwarding it.
 */
internal class EmergencyCallListenerLogger(
    private val listener: EmergencyCallListener,
    private val logger: TopicLoggerAdapter
): EmergencyCallListener {
    override fun onEmergencyCallDisconnected(callId: String) {
        logger.i { "onEmergencyCallDisconnected(callId: $callId)" }
        // Logging comes before forwarding, so the event is recorded even if the wrapped listener
        // throws.
        listener.onEmergencyCallDisconnected(callId)
    }

    override fun onEmergencyCallHangup(callId: String) {
        logger.i { "onEmergencyCallHangup(callId: $callId)" }
        listener.onEmergencyCallHangup(callId)
    }
}
