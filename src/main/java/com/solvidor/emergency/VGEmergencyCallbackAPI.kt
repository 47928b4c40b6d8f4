package com.solvidor.emergency

/**
 * The Callback Emergency Call API provides methods for managing the state of a Callback Emergency Call.
 */
interface VGEmergencyCallbackAPI {

    /**
     * Add a listener for when the emergency call gets hung-up.
     */
    fun setOnEmergencyCallHangupListener(fn: (callId: String) -> Unit): () -> Unit

    /**
     * Add a listener for when the emergency call disconnects.
     */
    fun setOnEmergencyCallDisconnectedListener(fn: (callId: String) -> Unit): () -> Unit
}
