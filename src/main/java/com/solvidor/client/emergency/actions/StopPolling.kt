/*
 * Event asking that polling stop for the call with this id.
 */
package com.solvidor.client.emergency.actions

data class StopPolling(val callId: String) : EmergencyCallEvent
