/*
 * Keeps every call's state in the live CallState, changing calls in place through new and modify
 * and returning the state. It returns null for actions it does not handle or that name no call.
 * CallCreate and CallReconnect add calls, CallCleanup removes them, and conversationIdToCallId
 * follows joins, creations and removals. Requests mark a transition Pending with the request
 * action's uuid, and their answers resolve it. An ErrorReport fails a transition only when the
 * failed action carries that same uuid. Member, leg, media and connectivity states move
 * independently.
 */
package com.solvidor.clientcore.core.reducers.call

import com.solvidor.clientcore.core.actions.AppKnocking
import com.solvidor.clientcore.core.actions.AppKnockingRequest
import com.solvidor.clientcore.core.actions.CallReconnectionRetry
import com.solvidor.clientcore.core.actions.DeleteKnockerRequest
import com.solvidor.clientcore.core.actions.DeletedKnocker
import com.solvidor.clientcore.core.actions.ErrorReport
import com.solvidor.clientcore.core.actions.LegStatusUpdateEvent
import com.solvidor.clientcore.core.actions.MediaAnswer
import com.solvidor.clientcore.core.actions.MediaConnectionStateUpdate
import com.solvidor.clientcore.core.actions.MediaOffer
import com.solvidor.clientcore.core.actions.MediaProcessAnswer
import com.solvidor.clientcore.core.actions.MemberJoinedEvent
import com.solvidor.clientcore.core.actions.MemberKickRequest
import com.solvidor.clientcore.core.actions.MemberLeft
import com.solvidor.clientcore.core.actions.MemberLeftEvent
import com.solvidor.clientcore.core.actions.RTCHangupEvent
import com.solvidor.clientcore.core.actions.RTCReconnect
import com.solvidor.clientcore.core.actions.RTCReconnectRequest
import com.solvidor.clientcore.core.api.CallCleanup
import com.solvidor.clientcore.core.api.CallConversationUpdate
import com.solvidor.clientcore.core.api.CallCreate
import com.solvidor.clientcore.core.api.CallKnockingRequestFailure
import com.solvidor.clientcore.core.api.CallMemberMediaTimeout
import com.solvidor.clientcore.core.api.CallReconnect
import com.solvidor.clientcore.core.api.CallReconnectFailure
import com.solvidor.clientcore.core.api.CallReconnectSuccess
import com.solvidor.clientcore.core.conversation.AppChannelEndpointNoUser
import com.solvidor.clientcore.core.conversation.LegState
import com.solvidor.clientcore.core.conversation.MediaDescription
import com.solvidor.clientcore.core.logging.TopicLoggerAdapter
import com.solvidor.clientcore.core.middlewares.media.MediaConnectionState
import com.solvidor.clientcore.core.reducers.modify
import com.solvidor.clientcore.core.reducers.new
import com.solvidor.clientcore.redux.Action
import com.solvidor.clientcore.redux.Reducer
import com.solvidor.clientcore.utils.StateTransition
import com.solvidor.clientcore.utils.toFailed
import com.solvidor.clientcore.utils.toPending
import com.solvidor.clientcore.utils.toResolved

/**
 * Call machine, per leg: the member (None, Knocking, Joined, Left), the leg (Started,
 * Reconnecting, Completed), the media state, the local media and the connectivity across
 * automatic reconnection. HTTP requests and their responses find their call through the entity id
 * of their meta.
 */
internal class CallReducer(
    logger: TopicLoggerAdapter?,
    initialState: CallState = CallState(),
) : Reducer<CallState>(logger) {
    override var state = initialState

    init {
        logger?.v { "STATE INIT: $state" }
    }

    /**
     * The live state: calls are changed in place, so holders of a call see its changes.
     */
    override fun copyState() = state

    override fun reduce(action: Action<*>, state: CallState): CallState? {
        // Requests and their responses name their call here. When this is null, the action is
        // ignored and reduce returns null.
        val entityId = action.meta.entityId
        // Stored as the request id of each Pending this action opens, so that ErrorReport can tell
        // which pending request failed.
        val requestId = action.meta.uuid
        return when (val body = action.body) {
            is CallCreate -> state.new(body.id) {
                // An inbound call that already has media starts Joined in its conversation and is
                // mapped from that conversation id. Every other call starts with member None and
                // no mapping.
                Call(
                    id = body.id,
                    from = body.from,
                    direction = body.direction,
                    customData = body.context,
                    memberState = StateTransition.Resolved(
                        body.inboundMedia?.let { CoreMemberState.Joined(it.conversationId, it.memberId) }
                            ?: CoreMemberState.None
                    ),
                )
            }.also { s -> body.inboundMedia?.let { s.conversationIdToCallId[it.conversationId] = body.id } }
            is CallCleanup -> state.apply {
                // Removes the call and every conversation entry that points at it, since joins and
                // reconnects can map it from several conversation ids. lastModified names the
                // removed id.
                calls.remove(body.callId)
                conversationIdToCallId.values.removeAll { it == body.callId }
                lastModified = body.callId
            }

            // member
            is AppKnockingRequest -> entityId?.let { id ->
                state.modify(id) { memberState = memberState.toPending(CoreMemberState.Knocking(""), requestId) }
            }
            is AppKnocking -> entityId?.let { id ->
                state.modify(id) {
                    // A join that came first is not undone by the late knocking answer.
                    if (memberState is StateTransition.Pending) {
                        // Only a Pending knock is resolved, to the knocker id that the answer
                        // carries. The request's Knocking("") serves as a placeholder until then.
                        memberState = memberState.toResolved(CoreMemberState.Knocking(body.id))
                    }
                }
            }
            is CallKnockingRequestFailure -> state.modify(body.callId) { memberState = memberState.toFailed(body.error) }
            is MemberJoinedEvent -> body.body.channel.id?.let { id ->
                state.modify(id) {
                    // A join is ignored while a leave or kick request is pending toward Left, so a
                    // join event that crosses the local leave request does not bring the member
                    // back. The conversation mapping below is still added.
                    val pending = memberState as? StateTransition.Pending
                    if (pending?.future !is CoreMemberState.Left) {
                        memberState = memberState.toResolved(CoreMemberState.Joined(body.cid, body.body.member_id))
                    }
                }?.also { it.conversationIdToCallId[body.cid] = id }
            }
            is CallConversationUpdate -> state.modify(body.id) {
                // Only a settled Joined member takes the conversation name, and its request id is
                // kept. A member that is Pending or in any other state is left alone.
                val joined = memberState.value as? CoreMemberState.Joined
                if (joined != null && memberState is StateTransition.Resolved) {
                    memberState = StateTransition.Resolved(joined.copy(conversationName = body.conversationName), memberState.requestId)
                }
            }
            is MemberKickRequest -> entityId?.let { id ->
                state.modify(id) { memberState = memberState.toPending(CoreMemberState.Left(body.cid, body.mid), requestId) }
            }
            is DeleteKnockerRequest -> entityId?.let { id ->
                state.modify(id) { memberState = memberState.toPending(CoreMemberState.Left("", ""), requestId) }
            }
            is MemberLeft -> entityId?.let { id ->
                state.modify(id) {
                    // Only a pending request is resolved. If MemberLeftEvent has already resolved
                    // Left with its reason code, this late response leaves that reason in place.
                    if (memberState is StateTransition.Pending) {
                        memberState = memberState.toResolved(CoreMemberState.Left(body.cid, body.mid))
                    }
                }
            }
            is DeletedKnocker -> entityId?.let { id ->
                state.modify(id) { memberState = memberState.toResolved(CoreMemberState.Left("", "")) }
            }
            is MemberLeftEvent -> body.body.channel.id?.let { id ->
                state.modify(id) {
                    // Resolves from any state and records the leave's reason code when the event
                    // has one.
                    memberState = memberState.toResolved(
                        CoreMemberState.Left(body.cid, body.body.member_id, reason = body.body.reason?.code)
                    )
                }
            }
            is ErrorReport -> body.src.meta.entityId?.let { id ->
                state.modify(id) {
                    // Example: a kick request with uuid k1 leaves the member Pending with request
                    // id k1. An ErrorReport whose source uuid is k1 fails the member, while a leg
                    // that is Pending from a reconnect request with another uuid stays as it was.
                    val failedRequest = body.src.meta.uuid
                    if (memberState is StateTransition.Pending && memberState.requestId == failedRequest) {
                        memberState = memberState.toFailed(body.error)
                    }
                    if (legState is StateTransition.Pending && legState.requestId == failedRequest) {
                        legState = legState.toFailed(body.error)
                    }
                }
            }

            // leg
            is RTCHangupEvent -> body.body.channel.id?.let { id ->
                state.modify(id) { legState = legState.toResolved(LegState.Completed) }
            }
            is LegStatusUpdateEvent -> body.body.takeIf { it.status == "completed" }?.let {
                // Only the completed status ends a leg, which is found by the leg id the update
                // carries. Every other status returns null.
                state.modify(it.leg_id) { legState = legState.toResolved(LegState.Completed) }
            }
            is CallReconnect -> {
                // A leg reconnected from its details alone gets its call here.
                if (state.calls[body.callId] == null) {
                    // A call rebuilt here has no known caller or custom data. It is recorded as
                    // outbound and Joined, with the reconnect's from value as its member id, and
                    // it is mapped from its conversation.
                    state.new(body.callId) {
                        Call(
                            id = body.callId,
                            from = AppChannelEndpointNoUser,
                            direction = CallDirection.outbound,
                            customData = null,
                            memberState = StateTransition.Resolved(CoreMemberState.Joined(body.conversationId, body.from)),
                        )
                    }
                    state.conversationIdToCallId[body.conversationId] = body.callId
                }
                // This runs for new and existing calls alike. The leg is marked Reconnecting as a
                // settled state with no pending request, and the call is flagged as a reconnect.
                state.modify(body.callId) {
                    isReconnect = true
                    legState = StateTransition.Resolved(LegState.Reconnecting)
                }
            }
            is RTCReconnectRequest -> entityId?.let { id ->
                state.modify(id) {
                    // This is built directly, so the target is always Started whatever the leg
                    // held before. RTCReconnect resolves it, and an ErrorReport carrying this uuid
                    // fails it.
                    legState = StateTransition.Pending(LegState.Reconnecting, LegState.Started, requestId)
                }
            }
            is RTCReconnect -> entityId?.let { id ->
                state.modify(id) { legState = legState.toResolved(LegState.Started) }
            }

            // media
            is MediaConnectionStateUpdate -> state.modify(body.id) {
                // The latest media state always replaces the old one, but only Connected changes
                // connectivity. CallMemberMediaTimeout below fails the media only if it has not
                // reached Connected by then.
                mediaState = body.state
                if (body.state == MediaConnectionState.Connected) {
                    callConnectivityState = CallConnectivityState.Connected
                }
            }
            is CallMemberMediaTimeout -> state.calls[body.id]
                ?.takeIf { it.mediaState != MediaConnectionState.Connected }
                ?.let { state.modify(body.id) { mediaState = MediaConnectionState.Failed } }
            is MediaOffer -> state.modify(body.id) {
                // The transport is replaced by a copy rather than changed, so a MediaTransport
                // read earlier keeps its descriptions. An offer and an answer share
                // localDescription, and the later one wins.
                localMedia = localMedia.copy(localDescription = MediaDescription.Offer(body.sdp))
            }
            is MediaAnswer -> state.modify(body.id) {
                localMedia = localMedia.copy(localDescription = MediaDescription.Answer(body.sdp))
            }
            is MediaProcessAnswer -> state.modify(body.id) {
                // The remote answer goes to remoteDescription and leaves the local offer in place.
                localMedia = localMedia.copy(remoteDescription = MediaDescription.Answer(body.sdp))
            }

            // connectivity
            is CallReconnectionRetry -> state.modify(body.id) {
                // Counts consecutive retries. From Connected, retries go to Reconnecting(1) and
                // then Reconnecting(2); after CallReconnectSuccess sets Connected, the next retry
                // starts again at 1.
                val retries = (callConnectivityState as? CallConnectivityState.Reconnecting)?.retryCount ?: 0
                callConnectivityState = CallConnectivityState.Reconnecting(retries + 1)
            }
            is CallReconnectSuccess -> state.modify(body.callId) { callConnectivityState = CallConnectivityState.Connected }
            is CallReconnectFailure -> state.modify(body.callId) { callConnectivityState = CallConnectivityState.Disconnected }
            else -> null
        }
    }
}
