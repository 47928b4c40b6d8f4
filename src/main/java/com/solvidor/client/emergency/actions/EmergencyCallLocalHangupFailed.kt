/*
 * A data-class EmergencyCallEvent that holds only the id of a single call.
 */
package com.solvidor.client.emergency.actions

data class EmergencyCallLocalHangupFailed(val callId: String) : EmergencyCallEvent
