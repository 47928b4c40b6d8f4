/*
 * Converts call-end reasons to and from strings: decoding folds every remote-side code into
 * RemoteHangup and sends unrecognized strings to Unknown; encoding writes the enum name.
 */
package com.solvidor.clientcore.core.conversation

import kotlinx.serialization.KSerializer

import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor

import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal object CallCompleteReasonSerialiser : KSerializer<CallCompleteReason> {

    /**
     * A primitive string descriptor makes formats treat each reason as one string value.
     */
    override val descriptor = PrimitiveSerialDescriptor("RTCHangupReason.code", PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): CallCompleteReason {
        // Matching is exact and case-sensitive, so "local_hangup" yields Unknown.
        return when(decoder.decodeString()) {
            "RING_TIMER" -> CallCompleteReason.RingTimeout
            "REMOTE_REJECTED" -> CallCompleteReason.RemoteHangup
            "REMOTE_NOT_FOUND" -> CallCompleteReason.RemoteHangup
            "LENGTH_TIMER" -> CallCompleteReason.MaxLength
            "REMOTE_NO_ANSWER" -> CallCompleteReason.RemoteHangup
            "LOCAL_CANCEL" -> CallCompleteReason.LocalCancel
            "LOCAL_HANGUP" -> CallCompleteReason.LocalHangup
            "REMOTE_BUSY" -> CallCompleteReason.RemoteHangup
            "REMOTE_CANCEL" -> CallCompleteReason.RemoteHangup
            "REMOTE_HANGUP" -> CallCompleteReason.RemoteHangup
            "REMOTE_FAILURE" -> CallCompleteReason.RemoteHangup
            else -> CallCompleteReason.Unknown
        }
    }

    /**
     * Output is the enum name, not a wire code: RingTimeout encodes as "RingTimeout", which
     * deserialize reads back as Unknown.
     */
    override fun serialize(encoder: Encoder, value: CallCompleteReason) {
        encoder.encodeString(value.name)
    }
}
