/*
 * Has the same shape as the hangup-failed event: one call id, with value equality.
 */
package com.solvidor.client.emergency.actions

data class EmergencyCallLocalHangupStarted(val callId: String) : EmergencyCallEvent
