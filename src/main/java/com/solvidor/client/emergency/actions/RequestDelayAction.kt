/*
 * Carries a delay in milliseconds as an Int, and zero or negative values are not rejected here.
 */
package com.solvidor.client.emergency.actions

data class RequestDelayAction(val delayMillis: Int) : EmergencyCallEvent
