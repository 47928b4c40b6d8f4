/*
 * Holds the rtc_id and SDP decoded from a leg response.
 */
package com.solvidor.clientcore.core.actions

import kotlinx.serialization.Serializable

@Serializable
data class PostLeg(
    val rtc_id: String,
    val sdp: String,
) : ApiResponse
