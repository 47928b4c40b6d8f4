/*
 * Models a call leg and builds it from a GetLeg response by copying each field across, from
 * snake_case names to camelCase ones.
 */
package com.solvidor.clientcore.core.api.models

import com.solvidor.clientcore.core.actions.GetLeg

/**
 * A call leg.
 */
data class Leg(
    val id: String,
    val conversationId: String,
    val status: String,
    val startTime: String,
    val endTime: String,
    val direction: String,
    val type: String,
    val from: ChannelFromTo,
    val to: ChannelFromTo,
    val mediaState: MediaState? = null
) {
    internal companion object {
        /**
         * Called as Leg(response) through the companion's invoke operator, and only from inside
         * the module; media_state is passed through as it is.
         */
        operator fun invoke(response: GetLeg) = Leg(
            response.id,
            response.conversation_id,
            response.status,
            response.start_time,
            response.end_time,
            response.direction,
            response.type,
            response.from,
            response.to,
            response.media_state
        )
    }
}
