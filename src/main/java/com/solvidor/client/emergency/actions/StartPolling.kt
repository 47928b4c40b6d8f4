/*
 * Event asking that the given polling path be polled for one call.
 */
package com.solvidor.client.emergency.actions

data class StartPolling(val callId: String, val pollingPath: String) : EmergencyCallEvent
