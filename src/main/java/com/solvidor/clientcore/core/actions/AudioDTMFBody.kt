package com.solvidor.clientcore.core.actions

import com.solvidor.clientcore.core.conversation.DTMFChannel
import kotlinx.serialization.Serializable

/**
 * Represents a DTMF event sent over the audio channel
 */
@Serializable
data class AudioDTMFBody(
    /**
     * The DTMF digit pressed by the user.
     */
    val digit: String,
    /**
     * The channel on which the DTMF event occurred.
     */
    val channel: DTMFChannel,
): CSEvent
