package com.solvidor.client.emergency

/**
 * Receives the events of an emergency call that the caller did not start.
 */
interface EmergencyCallListener {
    /**
     * Media of the call closed or failed without a local hang-up or a remote disconnect.
     */
    fun onEmergencyCallDisconnected(callId: String)

    /**
     * Polling reported that the call was disconnected by the remote side.
     */
    fun onEmergencyCallHangup(callId: String)
}
