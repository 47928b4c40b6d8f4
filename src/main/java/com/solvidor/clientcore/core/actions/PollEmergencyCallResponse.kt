/*
 * Describes the emergency-call polling response for kotlinx.serialization: the embedded wrapper
 * holds a list of events, and each disconnect event carries a call id plus a reason with text, a
 * code and a SIP status.
 */
package com.solvidor.clientcore.core.actions

import kotlinx.serialization.Serializable

@Serializable
internal data class PollEmergencyCallResponse(
    val _embedded: PollEmergencyCallEmbedded,
): ApiResponse {

    @Serializable
    data class PollEmergencyCallEmbedded(
        val events: List<EmergencyCallEvent>,
    )

    /**
     * The custom serializer, not the default sealed-class handling, picks which concrete event
     * class to decode.
     */
    @Serializable(with = EmergencyCallEventTypeSerializer::class)
    sealed interface EmergencyCallEvent {
        val type: EmergencyEventType
        val body: EmergencyEventBody
    }

    @Serializable
    sealed interface EmergencyEventBody

    @Serializable
    data class DisconnectReason(
        val text: String,
        val code: String,
        val sip_code: Int,
    )

    @Serializable
    data class DisconnectedEventBody(
        val call_id: String,
        val reason: DisconnectReason,
    ): EmergencyEventBody

    @Serializable
    data class DisconnectEvent(
        override val type: EmergencyEventType = EmergencyEventType.DISCONNECTED,
        override val body: DisconnectedEventBody
    ): EmergencyCallEvent
}
