/*
 * Like the create event, it pairs a call id with a cancel path, and both fields compare by value.
 */
package com.solvidor.client.emergency.actions

data class EmergencyCallReconnected(val callId: String, val cancelPath: String) : EmergencyCallEvent
