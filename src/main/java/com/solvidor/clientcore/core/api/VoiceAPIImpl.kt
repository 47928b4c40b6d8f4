/*
 * Implements the voice API on top of a redux-style Store. Public methods read call or invite state
 * from the reducers and check the member state. They then dispatch request actions whose
 * ActionMeta onComplete handlers report to the caller's callback. The init block turns incoming
 * events into VoiceClientListener calls through invokeListener, which maps a conversation id to a
 * call id, and it subscribes watcher objects to the session, invite, call and media reducers. The
 * listener lives in _listener, and notifications are dropped while it is null. reconnectCall,
 * serverCall and handleCallReconnection each register a subscription that is given a Ref to its
 * own unsubscribe handle.
 */
package com.solvidor.clientcore.core.api

import com.solvidor.clientcore.core.actions.AudioSayRequest
import com.solvidor.clientcore.core.actions.DeleteKnockerRequest
import com.solvidor.clientcore.core.actions.DisableEarmuff
import com.solvidor.clientcore.core.actions.DisableNoiseSuppression
import com.solvidor.clientcore.core.actions.EnableEarmuff
import com.solvidor.clientcore.core.actions.EnableNoiseSuppression
import com.solvidor.clientcore.core.actions.GetConversation
import com.solvidor.clientcore.core.actions.GetConversationLegsRequest
import com.solvidor.clientcore.core.actions.GetConversationRequest
import com.solvidor.clientcore.core.actions.GetLeg
import com.solvidor.clientcore.core.actions.GetLegRequest
import com.solvidor.clientcore.core.actions.GetMyMemberRequest
import com.solvidor.clientcore.core.actions.LegDTMFRequest
import com.solvidor.clientcore.core.actions.LegEarmuffDisableRequest
import com.solvidor.clientcore.core.actions.LegEarmuffEnableRequest
import com.solvidor.clientcore.core.actions.MediaDisable
import com.solvidor.clientcore.core.actions.MemberJoinRequest
import com.solvidor.clientcore.core.actions.MemberKickRequest
import com.solvidor.clientcore.core.actions.Mute
import com.solvidor.clientcore.core.actions.RTCHangup
import com.solvidor.clientcore.core.actions.Unmute
import com.solvidor.clientcore.core.api.errors.InvalidCallAction
import com.solvidor.clientcore.core.api.errors.NoCallFound
import com.solvidor.clientcore.core.api.errors.NoCallMediaFound
import com.solvidor.clientcore.core.api.errors.NoInviteFound
import com.solvidor.clientcore.core.api.errors.NoLegFound
import com.solvidor.clientcore.core.api.errors.invokeCallbackWithError
import com.solvidor.clientcore.core.api.models.GetCallLegsParameters
import com.solvidor.clientcore.core.conversation.CallCompleteReason
import com.solvidor.clientcore.core.conversation.LegState
import com.solvidor.clientcore.core.logging.LoggerAdapter
import com.solvidor.clientcore.core.logging.Topic
import com.solvidor.clientcore.core.logging.TopicLoggerAdapter
import com.solvidor.clientcore.core.reducers.SessionReducer
import com.solvidor.clientcore.core.reducers.call.Call
import com.solvidor.clientcore.core.reducers.call.CallConnectivityState
import com.solvidor.clientcore.core.reducers.call.CallReducer
import com.solvidor.clientcore.core.reducers.call.CoreMemberState
import com.solvidor.clientcore.core.reducers.call.InviteReducer
import com.solvidor.clientcore.core.reducers.call.MediaEventReducer
import com.solvidor.clientcore.core.reducers.cleanupReducers
import com.solvidor.clientcore.redux.Action
import com.solvidor.clientcore.redux.ActionMeta
import com.solvidor.clientcore.redux.Store
import com.solvidor.clientcore.redux.StoredSubscription
import com.solvidor.clientcore.utils.StateTransition
import com.solvidor.clientcore.utils.getSessionUserOrError
import kotlin.jvm.internal.Ref

/**
 * Takes the store that every method reads and dispatches to, an EventAPI that is only used during
 * init to register the event listener, and a logger adapter that is narrowed to the voice topic.
 */
class VoiceAPIImpl(internal val store: Store, events: EventAPI, loggerAdapter: LoggerAdapter) : VoiceAPI {

    /**
     * Used by invokeListener to log conversation ids that could not be mapped to a call.
     */
    internal val logger: TopicLoggerAdapter = loggerAdapter.withTopic(Topic.Api.Voice)

    /**
     * Stays null until setVoiceListener is called. invokeListener returns at once while it is
     * null, so events that arrive earlier are not kept anywhere in this class.
     */
    internal var _listener: VoiceClientListener? = null

    /**
     * The event listener and the reducer subscriptions are registered on construction, so state
     * changes are watched from the moment the object exists.
     */
    init {
        events.onEvent(object : EventListener {
            override fun onAudioDTMFUpdate(conversationId: ConversationId, legId: LegId?, digits: String) {
                // A null leg id is replaced before the notifier is built, and null is passed as
                // invokeListener's leg, so the call id comes only from the conversation mapping.
                invokeListener(conversationId, null, DTMFUpdateNotifier(legId ?: "", digits))
            }

            override fun onAudioEarmuffUpdate(conversationId: ConversationId, legId: LegId, earmuffStatus: Boolean) {
                invokeListener(conversationId, null, EarmuffUpdateNotifier(legId, earmuffStatus))
            }

            override fun onAudioMuteUpdate(conversationId: ConversationId, legId: LegId, isMuted: Boolean) {
                invokeListener(conversationId, null, MuteUpdateNotifier(legId, isMuted))
            }

            override fun onLegStatusUpdate(
                conversationId: ConversationId?,
                legId: LegId,
                fromUserId: UserId,
                status: String
            ) {
                // Updates are dropped when conversationId is null or when fromUserId is the
                // session user. The leg id is passed so invokeListener can fall back to it when
                // the conversation has no mapped call.
                conversationId?.takeIf { !isFromMe(fromUserId) }?.also { cid ->
                    invokeListener(cid, legId, LegStatusUpdateNotifier(legId, status))
                }
            }

            override fun onRTCHangup(conversationId: ConversationId, legId: LegId?, hangup: RTCHangup) {
                // The call is looked up by leg only. With a null legId, call stays null and no
                // notification is sent, but cleanup below still runs.
                val call = legId?.let{ getCallStateByLeg(it) }
                // Maps the server's completion code to a HangupReason. The inner branch keeps this
                // mapping only while the member state carries a requestId.
                val hangupReason = when(hangup.reason.code) {
                    CallCompleteReason.LocalHangup -> HangupReason.localHangup
                    CallCompleteReason.RemoteHangup -> HangupReason.remoteHangup
                    CallCompleteReason.LocalCancel -> HangupReason.mediaTimeout
                    CallCompleteReason.RingTimeout -> HangupReason.mediaTimeout
                    else -> HangupReason.localHangup
                }
                if (call != null) {
                    // The inner value shadows the outer one. A pending requestId keeps the
                    // code-based reason, a resolved Left member maps its own reasonCode, and
                    // everything else gives remoteHangup. For example, Left with reasonCode
                    // "remote_rejected" yields remoteReject whatever hangup.reason.code was.
                    val hangupReason = when {
                        call.memberState.requestId != null -> hangupReason
                        call.memberState is StateTransition.Resolved &&
                            call.memberState.value is CoreMemberState.Left -> when ((call.memberState.value as CoreMemberState.Left).reasonCode) {
                            "ring_timer" -> HangupReason.remoteNoAnswerTimeout
                            "remote_no_answer" -> HangupReason.remoteNoAnswerTimeout
                            "remote_rejected" -> HangupReason.remoteReject
                            "local_cancel" -> HangupReason.remoteNoAnswerTimeout
                            else -> HangupReason.remoteHangup
                        }
                        else -> HangupReason.remoteHangup
                    }
                    // The listener is only told about hangups for calls still in state.
                    invokeListener(
                        conversationId, null,
                        CallHangupNotifier(hangup, Ref.ObjectRef<HangupReason>().apply { element = hangupReason })
                    )
                }
                // Runs after the listener call and for every hangup, including those with a null
                // leg or no call in state.
                cleanupReducers(store, legId, conversationId)
            }

            override fun onRTCTransfer(conversationId: ConversationId, legId: LegId) {
                // The conversation id is used both to resolve the call id and as the notifier's
                // own argument.
                invokeListener(conversationId, null, CallTransferNotifier(legId, conversationId))
            }
        })

        // Each factory builds a fresh watcher with its own empty Ref or map, so the watchers do
        // not share tracking state.
        store.subscribe(SessionReducer::class) {
            StoredSubscription(PendingInviteRefetch(this, Ref.ObjectRef()))
        }

        store.subscribe(InviteReducer::class) {
            StoredSubscription(InviteWatcher(this, mutableMapOf()))
        }

        // CallReducer gets two separate subscriptions here, and each keeps its own map. Change
        // tracking and connectivity tracking therefore progress independently.
        store.subscribe(CallReducer::class) {
            StoredSubscription(CallChangeNotifier(this, mutableMapOf()))
        }

        store.subscribe(CallReducer::class) {
            StoredSubscription(CallConnectivityNotifier(this, mutableMapOf()))
        }

        // Unlike the other watchers, MediaEventNotifier gets only this API and no tracking
        // container.
        store.subscribe(MediaEventReducer::class) {
            StoredSubscription(MediaEventNotifier(this))
        }
    }

    // Runs the action with the joined member's ids, or returns the error to report
    private fun dispatchCallAction(
        callId: String,
        action: (cid: String, mid: String) -> Unit
    ): Exception? {
        // callId is used directly as the key into calls. If the member state's value is anything
        // other than Joined, the action is not run and InvalidCallAction is returned. Callers pass
        // a non-null result to the callback through ?.also, while success is reported later by the
        // dispatched action's onComplete.
        val callState = getCallStateByLeg(callId) ?: return NoCallFound()
        val memberState = callState.memberState.value as? CoreMemberState.Joined ?: return InvalidCallAction()
        action(memberState.cid, memberState.mid)
        return null
    }

    override fun answerCall(
        callId: String,
        callback: VoidResponse
    ) {
        // Invites are keyed by the same callId. An unknown id ends the method after NoInviteFound
        // has been reported.
        val invite = store.getState(InviteReducer::class).invites[callId] ?: run {
            invokeCallbackWithError(NoInviteFound(), callback)
            return
        }
        // Answering is refused while the invite's member state is mid-transition or already Joined
        // or Left. Any other resolved value goes on to the join request.
        if (invite.memberState is StateTransition.Pending ||
            invite.memberState.value is CoreMemberState.Joined ||
            invite.memberState.value is CoreMemberState.Left) {
            invokeCallbackWithError(InvalidCallAction(), callback)
        } else {
            // The member joins as itself. The legId in ActionMeta ties the response to this call,
            // and AnswerCallInviteCallback gets the invite and this API to finish the answer.
            store.dispatch(
                Action(
                    MemberJoinRequest(
                        cid = invite.conversationId,
                        mid = invite.memberId,
                        from = invite.memberId
                    ),
                    ActionMeta(
                        legId = callId,
                        onComplete = AnswerCallInviteCallback(
                            callback = callback,
                            invite = invite,
                            voiceAPI = this,
                            callId = callId
                        )
                    )
                )
            )
        }
    }

    /**
     * A local DisableEarmuff action is dispatched first, then the leg request. The callback is
     * completed only by the leg request's handler.
     */
    override fun disableEarmuff(callId: String, callback: VoidResponse) {
        dispatchCallAction(callId) { cid, mid ->
            store.dispatch(Action(DisableEarmuff(callId)))
            store.dispatch(
                Action(
                    LegEarmuffDisableRequest(
                        conversationId = cid,
                        legId = callId,
                        memberId = mid
                    ),
                    ActionMeta(legId = callId, onComplete = DisableEarmuffCallback(callback))
                )
            )
        }?.also { invokeCallbackWithError(it, callback) }
    }

    /**
     * The ids from dispatchCallAction are unused here, so the check only requires a joined call
     * before the single action carrying the callback is dispatched.
     */
    override fun disableNoiseSuppression(callId: String, callback: VoidResponse) {
        dispatchCallAction(callId) { _, _ ->
            store.dispatch(
                Action(
                    DisableNoiseSuppression(callId),
                    ActionMeta(legId = callId, onComplete = DisableNoiseSuppressionCallback(callback))
                )
            )
        }?.also { invokeCallbackWithError(it, callback) }
    }

    /**
     * Mirrors disableEarmuff: the local EnableEarmuff action comes first, then the leg request
     * whose handler completes the callback.
     */
    override fun enableEarmuff(callId: String, callback: VoidResponse) {
        dispatchCallAction(callId) { cid, mid ->
            store.dispatch(Action(EnableEarmuff(callId)))
            store.dispatch(
                Action(
                    LegEarmuffEnableRequest(
                        conversationId = cid,
                        legId = callId,
                        memberId = mid
                    ),
                    ActionMeta(legId = callId, onComplete = EnableEarmuffCallback(callback))
                )
            )
        }?.also { invokeCallbackWithError(it, callback) }
    }

    /**
     * Like disableNoiseSuppression, this requires only a joined call and dispatches one action
     * whose handler completes the callback.
     */
    override fun enableNoiseSuppression(callId: String, callback: VoidResponse) {
        dispatchCallAction(callId) { _, _ ->
            store.dispatch(
                Action(
                    EnableNoiseSuppression(callId),
                    ActionMeta(legId = callId, onComplete = EnableNoiseSuppressionCallback(callback))
                )
            )
        }?.also { invokeCallbackWithError(it, callback) }
    }

    /**
     * Stops early when getSessionUserOrError yields null. Otherwise the call must exist and be
     * Joined, because its cid is needed for both requests.
     */
    override fun getCallLegs(callId: String, parameters: GetCallLegsParameters?, callback: GetCallLegsResponse) {
        store.getSessionUserOrError(callback) ?: return
        val call = store.getState(CallReducer::class).calls[callId]
        val memberState = call?.memberState?.value as? CoreMemberState.Joined
        if (call == null || memberState == null) {
            invokeCallbackWithError(NoCallFound(), callback)
            return
        }
        // Runs two steps. The conversation is fetched first for its media_state, and then its legs
        // are fetched page by page. GetCallLegsCallback receives that media state alongside the
        // legs response.
        store.dispatch(
            Action(
                GetConversationRequest(cid = memberState.cid),
                ActionMeta(onComplete = { conversation: Any? ->
                    if (conversation !is GetConversation) {
                        // Any result that is not a GetConversation is handed to the callback as
                        // the error.
                        invokeCallbackWithError(conversation, callback)
                    } else {
                        val state = conversation.media_state
                        // A conversation without media_state ends with NoCallMediaFound, and the
                        // legs request is never sent.
                        if (state == null) {
                            invokeCallbackWithError(NoCallMediaFound(), callback)
                        } else {
                            // When parameters is null, order, pageSize and cursor are all sent as
                            // null.
                            store.dispatch(
                                Action(
                                    GetConversationLegsRequest(
                                        cid = memberState.cid,
                                        order = parameters?.order,
                                        pageSize = parameters?.pageSize,
                                        cursor = parameters?.cursor
                                    ),
                                    ActionMeta(onComplete = GetCallLegsCallback(callback, state))
                                )
                            )
                        }
                    }
                })
            )
        )
    }

    /**
     * Only a session user is required. The leg id is not checked against local call state.
     */
    override fun getLeg(legId: String, callback: GetLegResponse) {
        store.getSessionUserOrError(callback) ?: return
        store.dispatch(
            Action(
                GetLegRequest(legId),
                ActionMeta(onComplete = GetLegCallback(callback))
            )
        )
    }

    /**
     * Delegates with no reason text or code, so MemberKickRequest gets nulls for both.
     */
    override fun hangupCall(callId: String, callback: VoidResponse) {
        hangupCall(
            callId = callId,
            reasonText = null,
            reasonCode = null,
            callback = callback
        )
    }

    override fun hangupCall(
        callId: String,
        reasonText: String?,
        reasonCode: String?,
        callback: VoidResponse
    ) {
        // Hangup works only on calls already in CallReducer; invites that were never answered are
        // not found here.
        val call = store.getState(CallReducer::class).calls[callId]
        if (call == null) {
            invokeCallbackWithError(NoCallFound(), callback)
            return
        }
        // Media is disabled before the member state is examined, so it is stopped even when the
        // result is InvalidCallAction.
        store.dispatch(Action(MediaDisable(callId)))
        // Joined members are kicked with their own mid as sender, Knocking members have their
        // knocker deleted by id, and every other state is reported as InvalidCallAction.
        when (val value = call.memberState.value) {
            is CoreMemberState.Joined -> store.dispatch(
                Action(
                    MemberKickRequest(
                        cid = value.cid,
                        mid = value.mid,
                        reasonText = reasonText,
                        reasonCode = reasonCode,
                        from = value.mid
                    ),
                    ActionMeta(legId = callId, onComplete = HangupCallCallback(callback))
                )
            )
            is CoreMemberState.Knocking -> store.dispatch(
                Action(
                    DeleteKnockerRequest(value.id),
                    ActionMeta(legId = callId, onComplete = HangupCallHandler(callback))
                )
            )
            else -> invokeCallbackWithError(InvalidCallAction(), callback)
        }
    }

    /**
     * MuteRequestHandler receives the member ids, the call id and this API, so it can act after
     * the Mute action completes.
     */
    override fun mute(callId: String, callback: VoidResponse) {
        dispatchCallAction(callId) { cid, mid ->
            store.dispatch(
                Action(
                    Mute(callId),
                    ActionMeta(
                        legId = callId,
                        onComplete = MuteRequestHandler(
                            callback = callback,
                            voiceAPIImpl = this,
                            cid = cid,
                            callId = callId,
                            mid = mid,
                        )
                    )
                )
            )
        }?.also { invokeCallbackWithError(it, callback) }
    }

    /**
     * Uses the same invite lookup and the same state gate as answerCall, but removes the member
     * with a fixed rejection reason instead of joining.
     */
    override fun rejectCall(callId: String, callback: VoidResponse) {
        val invite = store.getState(InviteReducer::class).invites[callId]
        if (invite == null) {
            invokeCallbackWithError(NoInviteFound(), callback)
            return
        }
        if (invite.memberState is StateTransition.Pending ||
            invite.memberState.value is CoreMemberState.Joined ||
            invite.memberState.value is CoreMemberState.Left) {
            invokeCallbackWithError(InvalidCallAction(), callback)
        } else {
            store.dispatch(
                Action(
                    MemberKickRequest(
                        cid = invite.conversationId,
                        mid = invite.memberId,
                        reasonText = "call-rejected-by-callee",
                        reasonCode = "REMOTE_REJECT",
                        from = invite.memberId
                    ),
                    ActionMeta(legId = callId, onComplete = RejectCallHandler(callback))
                )
            )
        }
    }

    /**
     * The ReconnectCallCheck subscription is registered before the session check and receives the
     * callback. The rest of the method only starts the reconnect.
     */
    override fun reconnectCall(callId: String, callback: VoidResponse) {
        // sub is declared before subscribe so the subscription can reach its own handle through
        // sub once the assignment completes.
        val sub = Ref.ObjectRef<(() -> Unit)?>()
        sub.element = store.subscribe(CallReducer::class) {
            StoredSubscription(ReconnectCallCheck(this, callId, sub, callback))
        }
        // When this returns early, the subscription above has already been registered.
        store.getSessionUserOrError(callback) ?: return
        val call = store.getState(CallReducer::class).calls[callId]
        val memberState = call?.memberState?.value as? CoreMemberState.Joined
        // A joined call with ids already in state dispatches CallReconnect directly with no
        // ActionMeta. Otherwise the ids are fetched from the server first.
        if (call != null && memberState != null) {
            // When call and memberId and conversationId are found
            store.dispatch(
                Action(
                    CallReconnect(
                        callId = callId,
                        from = memberState.mid,
                        conversationId = memberState.cid
                    )
                )
            )
        } else {
            // When not found we must get all the required settings if possible
            getCallDetailsAndDispatchCallReconnect(callId, callback)
        }
    }

    /**
     * Every argument is forwarded unchanged into AudioSayRequest, along with the joined member's
     * ids.
     */
    override fun say(
        callId: String,
        text: String,
        level: Int,
        loop: Int,
        queue: Boolean,
        voiceName: String,
        ssml: Boolean,
        callback: VoidResponse
    ) {
        dispatchCallAction(callId) { cid, mid ->
            val action = AudioSayRequest(
                cid = cid,
                mid = mid,
                text = text,
                level = level,
                loop = loop,
                queue = queue,
                voiceName = voiceName,
                ssml = ssml
            )
            store.dispatch(
                Action(
                    action,
                    ActionMeta(legId = callId, onComplete = SayResultHandler(callback))
                )
            )
        }?.also { invokeCallbackWithError(it, callback) }
    }

    /**
     * SendDtmfResultHandler completes the callback from the LegDTMFRequest response.
     */
    override fun sendDTMF(callId: String, digits: String, callback: VoidResponse) {
        dispatchCallAction(callId) { cid, mid ->
            store.dispatch(Action(DisableEarmuff(callId)))
            store.dispatch(
                Action(
                    LegDTMFRequest(
                        conversationId = cid,
                        legId = callId,
                        memberId = mid,
                        digits = digits
                    ),
                    ActionMeta(legId = callId, onComplete = SendDtmfResultHandler(callback))
                )
            )
        }?.also { invokeCallbackWithError(it, callback) }
    }

    /**
     * Delegates with a null context.
     */
    override fun serverCall(callback: ServerCallResponse) {
        serverCall(null, callback)
    }

    override fun serverCall(
        context: Map<String, Any>?,
        callback: ServerCallResponse
    ) {
        // The session user's name is put into SetupOutboundCall, and the local onSetup function
        // becomes its onComplete.
        val sessionUser = store.getSessionUserOrError(callback) ?: return
        fun onSetup(result: Any?) {
            // Only a String result moves on to the subscription step. Any other value is passed to
            // the callback as the error.
            if (result !is String) {
                invokeCallbackWithError(result, callback)
            } else {
                val subscription = Ref.ObjectRef<(() -> Unit)?>()
                // This uses the same self-reference pattern as reconnectCall: the subscription
                // reads its own handle through subscription.
                subscription.element = store.subscribe(CallReducer::class, ServerCallStarter(this, result, subscription, callback))
            }
        }
        val action = SetupOutboundCall(sessionUser.name, context)
        store.dispatch(Action(action, ActionMeta(onComplete = ::onSetup)))
    }

    /**
     * Passing null clears the listener, and invokeListener drops later events.
     */
    override fun setVoiceListener(listener: VoiceClientListener?) {
        _listener = listener
    }

    override fun unmute(callId: String, callback: VoidResponse) {
        dispatchCallAction(callId) { cid, mid ->
            store.dispatch(
                Action(
                    Unmute(callId),
                    ActionMeta(
                        legId = callId,
                        onComplete = UnmuteRequestHandler(
                            callback = callback,
                            voiceAPIImpl = this,
                            cid = cid,
                            callId = callId,
                            mid = mid
                        )
                    )
                )
            )
        }?.also { invokeCallbackWithError(it, callback) }
    }

    /**
     * Resolves in two steps, from conversation id to call id and then to the calls entry. It
     * yields null if either step misses.
     */
    private fun getCallStateByConversation(cid: String) = store.getState(CallReducer::class)
        .conversationIdToCallId[cid]?.let { callId -> getCallStateByLeg(callId) }

    /**
     * calls is keyed by the leg id, which is the same key the public methods receive as callId.
     */
    private fun getCallStateByLeg(legId: String) = store.getState(CallReducer::class).calls[legId]

    private fun getLegIdByConversation(cid: String) = store.getState(CallReducer::class)
        .conversationIdToCallId[cid]

    /**
     * The store parameter is used instead of the field. The IntRef starts at 0 and belongs to that
     * ReconnectionSubscription only.
     */
    internal fun handleCallReconnection(store: Store, callId: String) {
        val sub = Ref.ObjectRef<(() -> Unit)?>()
        // The subscription receives a ref to its own handle, because sub is only assigned after
        // subscribe returns.
        sub.element = store.subscribe(
            CallReducer::class,
            ReconnectionSubscription(store, callId, sub, Ref.IntRef(), this)
        )
    }

    /**
     * The call id is resolved in order: the conversation mapping first, then the given legId if
     * that leg has call state, then getCallStateByConversation. For example, with an unmapped
     * conversation and legId "L1" present in calls, fn receives "L1".
     */
    private fun invokeListener(
        conversationId: ConversationId,
        legId: LegId?,
        fn: (listener: VoiceClientListener, callId: CallId) -> Unit
    ) {
        // Returns before any lookup, so no error is logged when no listener is set.
        val listener = _listener ?: return
        val id = getLegIdByConversation(conversationId)
            ?: legId?.takeIf { getCallStateByLeg(it) != null }
            ?: getCallStateByConversation(conversationId)?.id
        if (id == null) {
            // fn is skipped when no call id resolves, so the event never reaches the listener.
            logger.e("Call Id for Conversation Id: $conversationId was not found")
            return
        }
        fn(listener, id)
    }

    /**
     * With no user in the session, the left side is null, so any non-null userId is treated as not
     * from me.
     */
    private fun isFromMe(userId: UserId) = store.getState(SessionReducer::class)
        .sessionStatus.value.user?.id == userId

    /**
     * Acts only when the call is Reconnecting and its member is Joined. Any other state returns
     * without dispatching or reporting. ReconnectActionHandler receives the call state snapshot
     * taken here.
     */
    internal fun reconnectCall(store: Store, callId: CallId) {
        store.getState(CallReducer::class).calls[callId]?.takeIf {
            callState -> callState.callConnectivityState is CallConnectivityState.Reconnecting
        }?.also { state ->
            (state.memberState.value as? CoreMemberState.Joined)?.also { memberState ->
                store.dispatch(
                    Action(
                        CallReconnect(
                            callId = state.id,
                            from = memberState.mid,
                            conversationId = memberState.cid
                        ),
                        ActionMeta(onComplete = ReconnectActionHandler(store, state))
                    )
                )
            }
        }
    }

    /**
     * Gets the call details (conversation ID and member ID)
     * then dispatches a call reconnect action
     */
    private fun getCallDetailsAndDispatchCallReconnect(legId: CallId, callback: VoidResponse) {
        // The leg is fetched first to learn its conversation_id, and then the member in that
        // conversation. CallReconnectDetailsCallback receives the leg and the callback to dispatch
        // the reconnect.
        store.dispatch(
            Action(
                GetLegRequest(legId),
                ActionMeta(
                    legId = legId,
                    onComplete = { getLegResponse: Any? ->
                        if (getLegResponse !is GetLeg) {
                            // Any response that is not a GetLeg is reported as NoLegFound,
                            // dropping the original error, and the call is cleaned up under the
                            // requested id.
                            invokeCallbackWithError(NoLegFound(), callback)
                            store.dispatch(Action(CallCleanup(legId)))
                        } else {
                            // This step's ActionMeta uses the id from the response, not the
                            // requested legId.
                            store.dispatch(
                                Action(
                                    GetMyMemberRequest(getLegResponse.conversation_id),
                                    ActionMeta(
                                        legId = getLegResponse.id,
                                        onComplete = CallReconnectDetailsCallback(this, legId, getLegResponse, callback)
                                    )
                                )
                            )
                        }
                    }
                )
            )
        )
    }

    /**
     * Media is disabled when the leg's transition failed or when its value is Completed, and left
     * alone in every other case. Each call dispatches again, even if media was already disabled.
     */
    internal fun onCallMediaChange(callState: Call) {
        if (callState.legState is StateTransition.Failed) {
            store.dispatch(Action(MediaDisable(callState.id)))
        } else {
            if (callState.legState.value is LegState.Completed) {
                store.dispatch(Action(MediaDisable(callState.id)))
            }
        }
    }

    /**
     * Only failed member transitions whose value is Knocking or Left disable media here. A
     * successful transition to Left triggers nothing in this method.
     */
    internal fun onCallMemberChange(callState: Call) {
        if (callState.memberState is StateTransition.Failed) {
            when (val value = callState.memberState.value) {
                is CoreMemberState.Knocking -> store.dispatch(Action(MediaDisable(callState.id)))
                is CoreMemberState.Left -> store.dispatch(Action(MediaDisable(callState.id)))
                else -> Unit
            }
        }
    }
}
