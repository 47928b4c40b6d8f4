/*
 * Serializable endpoint carrying a user string; its channel type is always app.
 */
package com.solvidor.clientcore.core.conversation

import kotlinx.serialization.Serializable

@Serializable
public data class AppChannelEndpoint(
    val user: String,
) : ChannelEndpoint() {
    public override val type: VoiceChannelType = VoiceChannelType.app
}
