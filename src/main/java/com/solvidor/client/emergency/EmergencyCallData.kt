package com.solvidor.client.emergency

/**
 * Data class representing emergency call data.
 *
 * @property callId The unique identifier of the emergency call.
 * @property reconnectToken The token used to reconnect to the emergency call.
 */
data class EmergencyCallData(
    val callId: String,
    val reconnectToken: String
)
