package com.solvidor.clientcore.core.reducers.call

import com.solvidor.clientcore.core.conversation.ChannelEndpoint
import com.solvidor.clientcore.utils.StateTransition

/**
 * An incoming call offer, keyed by its rtc (leg) id. The reducer changes it in place.
 */
internal data class Invite(
    val from: ChannelEndpoint,
    val callId: String,
    val memberId: String,
    val conversationId: String,
    val sdp: String,
    val isSocketInvite: Boolean,
    var memberState: StateTransition<CoreMemberState> = StateTransition.Resolved(CoreMemberState.None),
    var memberJoinedReceived: Boolean = false,
    var rtcAnswerResponseReceived: Boolean = false,
    var kickResponseReceived: Boolean = false,
    var hangupReceived: Boolean = false,
    var FS_SIP_Code: Int? = null,
) {
    val rtcId: String get() = callId
    val offer: String get() = sdp
}
