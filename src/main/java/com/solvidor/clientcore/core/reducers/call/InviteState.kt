/*
 * Tracks incoming call invites by call id and moves each invite's member state forward as socket
 * events, push events, outgoing requests and their responses arrive. Invite events add an entry
 * only when an SDP, a sender and enabled audio settings are all present. Requests put a pending
 * state tagged with their request id, which a matching ErrorReport turns into a failure. Joining
 * resolves directly from a resolved None state, or otherwise only once both the member-joined
 * event and the answer response have been seen, in either order. Joined and left events, and
 * socket invites, apply only when their user id equals currentUserId, which SessionSuccessEvent
 * sets.
 */
package com.solvidor.clientcore.core.reducers.call

import com.solvidor.clientcore.core.actions.CSError
import com.solvidor.clientcore.core.actions.ErrorReport
import com.solvidor.clientcore.core.actions.GetConversation
import com.solvidor.clientcore.core.actions.GetConversationRequest
import com.solvidor.clientcore.core.actions.MemberInvitedEvent
import com.solvidor.clientcore.core.actions.MemberJoinRequest
import com.solvidor.clientcore.core.actions.MemberJoinedEvent
import com.solvidor.clientcore.core.actions.MemberKickRequest
import com.solvidor.clientcore.core.actions.MemberLeft
import com.solvidor.clientcore.core.actions.MemberLeftEvent
import com.solvidor.clientcore.core.actions.PushMemberInvitedEvent
import com.solvidor.clientcore.core.actions.RTCAnswerRequest
import com.solvidor.clientcore.core.actions.RTCAnswerResponse
import com.solvidor.clientcore.core.actions.RTCHangupEvent
import com.solvidor.clientcore.core.actions.SessionSuccessEvent
import com.solvidor.clientcore.core.api.InviteCleanup
import com.solvidor.clientcore.core.api.InviteReconcile
import com.solvidor.clientcore.core.api.models.ConversationState
import com.solvidor.clientcore.core.conversation.MediaDescription
import com.solvidor.clientcore.core.reducers.IResourceMapReducer
import com.solvidor.clientcore.core.reducers.modify
import com.solvidor.clientcore.core.reducers.new
import com.solvidor.clientcore.utils.StateTransition
import com.solvidor.clientcore.utils.toFailed
import com.solvidor.clientcore.utils.toPending
import com.solvidor.clientcore.utils.toResolved

/**
 * The items getter returns the invites map itself, so entries changed through the reducer
 * interface and entries removed by InviteCleanup are the same entries.
 */
internal data class InviteState(
    val invites: MutableMap<String, Invite> = mutableMapOf(),
    var currentUserId: String? = null,
) : IResourceMapReducer<Invite> {
    /**
     * Only SessionSuccessEvent touches this in this class, resetting it to null.
     */
    override var lastModified: String? = null

    override val items: MutableMap<String, Invite>
        get() = invites

    /**
     * A new session records the user id and clears lastModified but keeps every stored invite.
     */
    fun update(event: SessionSuccessEvent) = this.apply {
        currentUserId = event.body.user_id
        lastModified = null
    }

    //Invite Events
    fun update(event: MemberInvitedEvent, id: String) = this.apply {
        // Each link of this chain is null-safe, so a missing SDP or sender, absent or disabled
        // audio settings, or an invite for another user leaves the state unchanged.
        event.body.run {
            sdp?.let { sdp ->
                channel.from?.let { from ->
                    media.audio_settings?.takeIf { it.enabled }?.takeIf {
                        event.body.user.id == currentUserId
                    }?.let {
                        // The block passed to new(id) builds the Invite, marked as a socket
                        // invite.
                        new(id) {
                            val offer = MediaDescription.Offer(sdp)
                            Invite(
                                from = from,
                                callId = id,
                                memberId = event.body.member_id,
                                conversationId = event.body.conversation.conversation_id,
                                sdp = offer.sdp,
                                isSocketInvite = true,
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Unlike the socket event, this adds no check against currentUserId, and the conversation id
     * comes from the event rather than its body.
     */
    fun update(event: PushMemberInvitedEvent, id: String) = this.apply {
        event.body.run {
            sdp?.let { sdp ->
                channel.from?.let { from ->
                    media.audio_settings?.takeIf { it.enabled }?.let {
                        new(id) {
                            val offer = MediaDescription.Offer(sdp)
                            Invite(
                                from = from,
                                callId = id,
                                memberId = event.body.member_id,
                                conversationId = event.conversation_id,
                                sdp = offer.sdp,
                                // keeps the socket flag of an invite already stored under this id
                                isSocketInvite = invites[id]?.isSocketInvite ?: false,
                            )
                        }
                    }
                }
            }
        }
    }

    fun update(event: MemberJoinedEvent, id: String) = this.apply {
        event.body.takeIf { it.user.id == currentUserId }?.let {
            modify(id) {
                // When no request is outstanding and the state is resolved to None, this event
                // alone is enough to resolve Joined.
                if (memberState is StateTransition.Resolved && memberState.value is CoreMemberState.None) {
                    memberState = memberState.toResolved(
                        CoreMemberState.Joined(event.cid, event.body.member_id)
                    )
                } else {
                    memberJoinedReceived = true
                    //If the answer response has arrived before memberJoined
                    if (rtcAnswerResponseReceived && memberJoinedReceived) {
                        memberState = memberState.toResolved(
                            CoreMemberState.Joined(event.cid, event.body.member_id)
                        )
                    }
                }
            }
        }
    }

    /**
     * Tagging the pending Joined state with requestId lets ErrorReport fail exactly this request.
     */
    fun update(action: MemberJoinRequest, id: String, requestId: String) = modify(id) {
        memberState = memberState.toPending(
            CoreMemberState.Joined(action.cid, action.mid), requestId
        )
    }

    fun update(event: MemberLeftEvent, id: String) = this.apply {
        event.body.takeIf { it.user.id == currentUserId }?.let {
            modify(id) {
                // A member already resolved as Joined ignores left events; any other state, such
                // as Pending or Resolved None, is overwritten with Left.
                if (memberState is StateTransition.Resolved) {
                    if (memberState.value is CoreMemberState.Joined) {
                        return@modify
                    }
                }
                // kickReceived records whether a MemberLeft response arrived before this event.
                memberState = memberState.toResolved(
                    CoreMemberState.Left(
                        event.cid,
                        event.body.member_id,
                        reason = event.body.reason?.code,
                        kickReceived = kickResponseReceived,
                    )
                )
            }
        }
    }

    /**
     * A hangup sets only the flag and the SIP code and leaves memberState as it is.
     */
    fun update(event: RTCHangupEvent, id: String) = modify(id) {
        hangupReceived = true
        FS_SIP_Code = event.body.reason.sip_code
    }

    fun update(action: MemberKickRequest, id: String, requestId: String) =
        modify(id) {
            memberState = memberState.toPending(
                CoreMemberState.Left(action.cid, action.mid), requestId
            )
        }

    fun update(action: RTCAnswerRequest, id: String, requestId: String) = modify(id) {
        memberState = memberState.toPending(
            CoreMemberState.Joined(action.cid, action.mid), requestId
        )
    }

    /**
     * Reconcile forces Left with an empty reason and marks a hangup, whatever the current state.
     */
    fun update(action: InviteReconcile, id: String) = modify(id) {
        hangupReceived = true
        memberState = memberState.toResolved(
            CoreMemberState.Left(conversationId, memberId, "")
        )
    }

    /**
     * Removes the entry directly; an unknown id changes nothing, and the same instance is
     * returned.
     */
    fun update(action: InviteCleanup, id: String): InviteState = this.apply {
        invites.remove(id)
    }

    fun update(action: ErrorReport, callId: String) = modify(callId) {
        // A pending state is failed only when its requestId equals the failed request's uuid, so
        // an error from an older request leaves a newer pending state alone.
        if (memberState is StateTransition.Pending && memberState.requestId == action.src.meta.uuid) {
            memberState = memberState.toFailed(action.error)
        }
        // A not-found error for a conversation lookup, while the member value is still None, is
        // treated as an ended call: Left plus hangup.
        if (action.src.body is GetConversationRequest && action.error is CSError
            && action.error.code == "conversation:error:not-found"
        ) {
            if (memberState.value is CoreMemberState.None) {
                memberState = memberState.toResolved(
                    CoreMemberState.Left(conversationId, memberId, "")
                )
                hangupReceived = true
            }
        }
    }

    fun update(action: GetConversation, callId: String) = modify(callId) {
        // An inactive conversation ends an invite still at None in the same way as a not-found
        // error.
        if (action.state == ConversationState.INACTIVE) {
            if (memberState.value == CoreMemberState.None) {
                memberState = memberState.toResolved(
                    CoreMemberState.Left(conversationId, memberId, "")
                )
                hangupReceived = true
            }
        }
    }

    /**
     * The Joined state built here takes the invite's own conversation and member ids, since the
     * answer response carries none here.
     */
    fun update(action: RTCAnswerResponse, callId: String) = modify(callId) {
        rtcAnswerResponseReceived = true
        //If memberJoinedReceived has arrived before 200ok
        if (rtcAnswerResponseReceived && memberJoinedReceived) {
            memberState = memberState.toResolved(
                CoreMemberState.Joined(conversationId, memberId)
            )
        }
    }

    /**
     * Only records the kick response, which a later MemberLeftEvent copies into Left as
     * kickReceived.
     */
    fun update(action: MemberLeft, callId: String) = modify(callId) {
        kickResponseReceived = true
    }
}
