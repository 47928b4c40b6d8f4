/*
 * Emergency-call setup event: token, from and to parties, optional ringback URL.
 */
package com.solvidor.client.emergency.actions

data class SetupEmergencyCall(val token: String, val from: String, val to: String, val ringbackUrl: String? = null) :
    EmergencyCallEvent
