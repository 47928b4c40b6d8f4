/*
 * Serializable channel endpoint carrying a URI string, with type always fixed to websocket.
 */
package com.solvidor.clientcore.core.conversation

import kotlinx.serialization.Serializable

@Serializable
data class WebSocketChannelEndpoint(val uri: String) : ChannelEndpoint() {
    override val type = VoiceChannelType.websocket
}
