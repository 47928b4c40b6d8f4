/*
 * Declares the emergency call operations: placing a call, reconnecting to one, hanging up, muting
 * and unmuting, toggling earmuff, and setting a listener. Every operation except
 * setEmergencyCallListener reports through a callback whose first argument is a nullable
 * Exception. Only emergencyCall also passes a nullable EmergencyCallData.
 */
package com.solvidor.client.emergency

interface EmergencyCallApi {
    fun enableEarmuffEmergencyCall(callId: String, callback: (Exception?) -> Unit)
    fun emergencyCall(
        token: String,
        from: String,
        to: String,
        options: EmergencyCallOptions?,
        callback: (Exception?, EmergencyCallData?) -> Unit
    )
    fun reconnectEmergencyCall(
        token: String,
        callId: String,
        reconnectToken: String,
        callback: (Exception?) -> Unit
    )
    fun hangUpEmergencyCall(callId: String, callback: (Exception?) -> Unit)
    fun disableEarmuffEmergencyCall(callId: String, callback: (Exception?) -> Unit)
    fun muteEmergencyCall(callId: String, callback: (Exception?) -> Unit)
    fun unmuteEmergencyCall(callId: String, callback: (Exception?) -> Unit)
    fun setEmergencyCallListener(listener: EmergencyCallListener)
}
