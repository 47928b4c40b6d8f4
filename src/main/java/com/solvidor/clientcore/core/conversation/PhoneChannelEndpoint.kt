/*
 * Serializable phone endpoint that holds a number and fixes its channel type to phone.
 */
package com.solvidor.clientcore.core.conversation

import kotlinx.serialization.Serializable

@Serializable
data class PhoneChannelEndpoint(
    val number: String
) : ChannelEndpoint() {
    override val type: VoiceChannelType = VoiceChannelType.phone
}
