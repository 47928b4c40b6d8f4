/*
 * Internal call actions for setup, creation, cleanup, reconnects and failures. As data classes,
 * they compare by their fields.
 */
package com.solvidor.clientcore.core.api

import com.solvidor.clientcore.core.conversation.ChannelEndpoint
import com.solvidor.clientcore.core.reducers.call.CallDirection
import com.solvidor.clientcore.redux.Actionable

/**
 * Actions about a call, dispatched by the voice API and the media middleware.
 */
interface CallEvent : Actionable

internal data class SetupOutboundCall(val user: String, val context: Map<String, Any>?) : CallEvent

internal data class SetupInboundCall(
    val rtcId: String,
    val conversationId: String,
    val memberId: String,
    val from: ChannelEndpoint,
    val sdp: String,
    val customData: Map<String, Any>? = null,
) : CallEvent

/**
 * inboundMedia, like customData in SetupInboundCall, defaults to null, so callers may omit it.
 */
internal data class CallCreate(
    val id: String,
    val from: ChannelEndpoint,
    val direction: CallDirection,
    val context: Map<String, Any>?,
    val inboundMedia: MemberJoinInfo? = null,
) : CallEvent

internal data class CallCleanup(val callId: String) : CallEvent

internal data class CallConversationUpdate(val id: String, val conversationName: String) : CallEvent

internal data class CallMemberMediaTimeout(val id: String) : CallEvent

/**
 * from is the own member id in the conversation.
 */
internal data class CallReconnect(val callId: String, val conversationId: String, val from: String) : CallEvent

/**
 * Reconnect success and failure carry only the call id, so two results for the same call compare
 * equal.
 */
internal data class CallReconnectSuccess(val callId: String) : CallEvent

internal data class CallReconnectFailure(val callId: String) : CallEvent

/**
 * Because error is an Exception, which does not override equals, two instances are equal only when
 * they hold the same exception object.
 */
internal data class CallKnockingRequestFailure(val callId: String, val error: Exception) : CallEvent
