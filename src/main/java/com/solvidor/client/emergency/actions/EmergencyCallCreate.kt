/*
 * Pairs a call id with a cancel path string, and the two fields are compared by value.
 */
package com.solvidor.client.emergency.actions

data class EmergencyCallCreate(val callId: String, val cancelPath: String) : EmergencyCallEvent
