/*
 * Serializable CSEvent reporting a hangup with its channel, bandwidth, reason, quality and
 * direction.
 */
package com.solvidor.clientcore.core.actions

import com.solvidor.clientcore.core.conversation.Channel
import com.solvidor.clientcore.core.conversation.RTCBandwidth
import com.solvidor.clientcore.core.conversation.RTCHangupReason
import com.solvidor.clientcore.core.conversation.RTCQuality
import kotlinx.serialization.Serializable

/**
 * No field has a default, so kotlinx decoding fails if any is absent.
 */
@Serializable
data class RTCHangup(
    val channel: Channel,
    val bandwidth: RTCBandwidth,
    val reason: RTCHangupReason,
    val quality: RTCQuality,
    val direction: String
) : CSEvent
