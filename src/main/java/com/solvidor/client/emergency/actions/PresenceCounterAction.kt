/*
 * Pairs a call id with an Int count; no range is checked here, so zero or negative counts pass
 * through.
 */
package com.solvidor.client.emergency.actions

data class PresenceCounterAction(val callId: String, val count: Int) : EmergencyCallEvent
