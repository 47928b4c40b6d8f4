/*
 * Serializable response for one conversation leg, whose snake_case property names match the JSON
 * keys; times and status stay raw strings, and media_state defaults to null when absent.
 */
package com.solvidor.clientcore.core.actions

import com.solvidor.clientcore.core.api.models.ChannelFromTo
import com.solvidor.clientcore.core.api.models.MediaState
import kotlinx.serialization.Serializable

@Serializable
data class GetLeg(
    val id: String,
    val conversation_id: String,
    val status: String,
    val start_time: String,
    val end_time: String,
    val direction: String,
    val type: String,
    val from: ChannelFromTo,
    val to: ChannelFromTo,
    val media_state: MediaState? = null
) : ApiResponse
