/*
 * Carries one call id as an EmergencyCallEvent; two events with equal ids compare equal.
 */
package com.solvidor.client.emergency.actions

data class EmergencyCallCleanup(val callId: String) : EmergencyCallEvent
