package com.solvidor.clientcore.core.conversation

/**
 * An SDP blob, either the offer or the answer of a media negotiation.
 */
sealed class MediaDescription {
    abstract val sdp: String

    data class Offer(override val sdp: String) : MediaDescription()
    data class Answer(override val sdp: String) : MediaDescription()
}
