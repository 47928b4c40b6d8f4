/*
 * Keeps the invites of InviteState by handing each handled action to an InviteState update
 * overload, together with the id of the invite it concerns; update does the work of each
 * transition. SessionSuccessEvent is passed without an id. Only the three request actions also
 * pass their action's uuid, which lets update tie a later response or error to the request that
 * opened it.
 */
package com.solvidor.clientcore.core.reducers.call

import com.solvidor.clientcore.core.actions.ErrorReport
import com.solvidor.clientcore.core.actions.GetConversation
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
import com.solvidor.clientcore.core.logging.TopicLoggerAdapter
import com.solvidor.clientcore.redux.Action
import com.solvidor.clientcore.redux.Reducer

/**
 * Routes each action to its InviteState.update with the invite's id: the channel id of socket
 * events, the entity id of requests and their responses, and the call id of invite actions.
 */
internal class InviteReducer(
    logger: TopicLoggerAdapter?,
    initialState: InviteState = InviteState(),
) : Reducer<InviteState>(logger) {
    override var state = initialState

    init {
        logger?.v { "STATE INIT: $state" }
    }

    /**
     * The live state: invites are changed in place.
     */
    override fun copyState() = state

    override fun reduce(action: Action<*>, state: InviteState): InviteState? {
        // This is null for actions that carry no entity id, and such requests and responses are
        // then ignored, with reduce returning null.
        val entityId = action.meta.entityId
        // Passed only with MemberJoinRequest, MemberKickRequest and RTCAnswerRequest.
        val requestId = action.meta.uuid
        // An ErrorReport is routed by its source action's entity id. Socket events with no channel
        // id return null without touching any invite.
        return when (val body = action.body) {
            is SessionSuccessEvent -> state.update(body)
            is MemberInvitedEvent -> body.body.channel.id?.let { state.update(body, it) }
            is PushMemberInvitedEvent -> body.body.channel.id?.let { state.update(body, it) }
            is MemberJoinedEvent -> body.body.channel.id?.let { state.update(body, it) }
            is MemberLeftEvent -> body.body.channel.id?.let { state.update(body, it) }
            is RTCHangupEvent -> body.body.channel.id?.let { state.update(body, it) }
            is MemberJoinRequest -> entityId?.let { state.update(body, it, requestId) }
            is MemberKickRequest -> entityId?.let { state.update(body, it, requestId) }
            is RTCAnswerRequest -> entityId?.let { state.update(body, it, requestId) }
            is GetConversation -> entityId?.let { state.update(body, it) }
            is RTCAnswerResponse -> entityId?.let { state.update(body, it) }
            is MemberLeft -> entityId?.let { state.update(body, it) }
            is ErrorReport -> body.src.meta.entityId?.let { state.update(body, it) }
            is InviteReconcile -> state.update(body, body.callId)
            is InviteCleanup -> state.update(body, body.callId)
            else -> null
        }
    }
}
