package com.solvidor.client.emergency

/**
 * All results arrive through callbacks; this interface has no suspend variants.
 */
interface EmergencyCallApi {
    fun enableEarmuffEmergencyCall(callId: String, callback: (Error?) -> Unit)
    fun emergencyCall(
        token: String,
        from: String,
        to: String,
        options: EmergencyCallOptions?,
        callback: (Error?, String?) -> Unit
    )
    /**
     * Needs the callId and reconnectToken from the original call, the same pair that
     * EmergencyCallData holds.
     */
    fun reconnectEmergencyCall(
        token: String,
        callId: String,
        reconnectToken: String,
        callback: (Error?) -> Unit
    )
    fun hangUpEmergencyCall(callId: String, callback: (Error?) -> Unit)
    fun disableEarmuffEmergencyCall(callId: String, callback: (Error?) -> Unit)
    fun muteEmergencyCall(callId: String, callback: (Error?) -> Unit)
    fun unmuteEmergencyCall(callId: String, callback: (Error?) -> Unit)
    fun setEmergencyCallListener(listener: EmergencyCallListener)
}
