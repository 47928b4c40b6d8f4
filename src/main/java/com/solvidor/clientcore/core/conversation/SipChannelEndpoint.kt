/*
 * A SIP endpoint of a voice channel, addressed by URI with an optional username.
 */
package com.solvidor.clientcore.core.conversation

import kotlinx.serialization.Serializable

@Serializable
data class SipChannelEndpoint(
    val uri: String,
    val username: String? = null,
) : ChannelEndpoint() {
    /**
     * The type is fixed to sip; it is not a constructor parameter.
     */
    override val type: VoiceChannelType = VoiceChannelType.sip
}
