/*
 * Wraps a decoded invite event and exposes the call id, the caller's channel type and a caller
 * string. Construction throws a SolvidorError built from NoCallFound when the channel has no id.
 * The caller string is derived from the endpoint subclass on every read.
 */
package com.solvidor.clientcore.core.api

import com.solvidor.clientcore.core.actions.PushMemberInvitedEvent
import com.solvidor.clientcore.core.api.errors.NoCallFound
import com.solvidor.clientcore.core.api.errors.SolvidorError
import com.solvidor.clientcore.core.api.errors.toSolvidorError
import com.solvidor.clientcore.core.conversation.AppChannelEndpoint
import com.solvidor.clientcore.core.conversation.PhoneChannelEndpoint
import com.solvidor.clientcore.core.conversation.SipChannelEndpoint
import com.solvidor.clientcore.core.conversation.VoiceChannelType
import com.solvidor.clientcore.core.conversation.WebSocketChannelEndpoint

class PushInvite @Throws(SolvidorError::class) internal constructor(
    internal val event: PushMemberInvitedEvent
) {

    val callID: String = event.body.channel.id ?: throw NoCallFound().toSolvidorError()

    val type: VoiceChannelType

    init {
        // With no from endpoint the type defaults to phone.
        type = event.body.channel.from?.type ?: VoiceChannelType.phone
    }

    val from: String
        get() {
            // A SIP endpoint gives "uri:username", for example uri "a" and username "b" give
            // "a:b". A null or unmatched endpoint gives "unknown".
            return when (val endpoint = event.body.channel.from) {
                is AppChannelEndpoint -> endpoint.user
                is PhoneChannelEndpoint -> endpoint.number
                is SipChannelEndpoint -> "${endpoint.uri}:${endpoint.username}"
                is WebSocketChannelEndpoint -> endpoint.uri
                else -> "unknown"
            }
        }
}
