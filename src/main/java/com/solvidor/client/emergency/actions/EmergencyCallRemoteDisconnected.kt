/*
 * A single-id EmergencyCallEvent; equals, hashCode and copy come from the data class.
 */
package com.solvidor.client.emergency.actions

data class EmergencyCallRemoteDisconnected(val callId: String) : EmergencyCallEvent
