/*
 * Single shared app-type endpoint that, unlike AppChannelEndpoint, carries no user field.
 */
package com.solvidor.clientcore.core.conversation

import kotlinx.serialization.Serializable

@Serializable
internal object AppChannelEndpointNoUser : ChannelEndpoint() {
    override val type: VoiceChannelType = VoiceChannelType.app
}
