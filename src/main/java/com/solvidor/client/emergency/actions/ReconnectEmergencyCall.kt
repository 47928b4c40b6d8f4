/*
 * Holds three strings as one event, and positional construction and destructuring follow the order
 * token, callId, reconnectToken.
 */
package com.solvidor.client.emergency.actions

data class ReconnectEmergencyCall(
    val token: String,
    val callId: String,
    val reconnectToken: String
) : EmergencyCallEvent
