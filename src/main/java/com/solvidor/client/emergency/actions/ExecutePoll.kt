/*
 * Wraps one call id as an event, so instances with equal ids are equal.
 */
package com.solvidor.client.emergency.actions

data class ExecutePoll(val callId: String) : EmergencyCallEvent
