package com.solvidor.clientcore.core.reducers.call

import com.solvidor.clientcore.core.conversation.ChannelEndpoint
import com.solvidor.clientcore.core.conversation.LegState
import com.solvidor.clientcore.core.conversation.MediaTransport
import com.solvidor.clientcore.core.middlewares.media.MediaConnectionState
import com.solvidor.clientcore.utils.StateTransition

/**
 * A call, keyed by its leg id. The reducer changes it in place; localMedia is replaced, not
 * changed, so a copy keeps the descriptions it was taken with.
 */
internal data class Call(
    val id: String,
    val from: ChannelEndpoint,
    val direction: CallDirection,
    var customData: Map<String, Any>?,
    var memberState: StateTransition<CoreMemberState>,
    var legState: StateTransition<LegState> = StateTransition.Resolved(LegState.Started),
    var mediaState: MediaConnectionState = MediaConnectionState.New,
    var localMedia: MediaTransport = MediaTransport(),
    var callConnectivityState: CallConnectivityState = CallConnectivityState.New,
    var isReconnect: Boolean = false,
)
