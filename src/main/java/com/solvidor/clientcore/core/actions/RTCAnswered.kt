/*
 * Serializable CSEvent carrying one Channel; it holds no other data.
 */
package com.solvidor.clientcore.core.actions

import com.solvidor.clientcore.core.conversation.Channel
import kotlinx.serialization.Serializable

@Serializable
data class RTCAnswered(
    val channel: Channel
) : CSEvent
