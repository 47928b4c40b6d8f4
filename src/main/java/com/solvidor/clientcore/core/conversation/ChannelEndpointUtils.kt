/*
 * Extension helpers that flatten an endpoint into an address string and a type name.
 */
@file:JvmName("ChannelKt")

package com.solvidor.clientcore.core.conversation

/**
 * App endpoints without a user yield an empty string, as do SIP endpoints with no username.
 */
internal fun ChannelEndpoint.from(): String = when (this) {
    is PhoneChannelEndpoint -> number
    is AppChannelEndpoint -> user
    is AppChannelEndpointNoUser -> ""
    is SipChannelEndpoint -> username ?: ""
    is WebSocketChannelEndpoint -> uri
}

internal fun ChannelEndpoint.from_type(): String = type.name
