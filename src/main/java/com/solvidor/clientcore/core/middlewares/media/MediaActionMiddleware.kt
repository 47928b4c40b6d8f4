/*
 * Connects store actions to a media client for call setup, reconnection, muting, noise suppression
 * and teardown. Each action first passes down the chain through next, and then its body picks
 * which media calls and follow-up dispatches run. Results go back to whoever dispatched the action
 * by dispatching a CallbackAction that wraps the action's meta callback. The media client's
 * delegate is replaced as soon as the middleware is built, so media connection changes, errors and
 * stats come back into the store as actions. Configuration, call and session state are read from
 * the store when each action or event is handled.
 */
package com.solvidor.clientcore.core.middlewares.media

import com.solvidor.clientcore.core.actions.DisableNoiseSuppression
import com.solvidor.clientcore.core.actions.EnableNoiseSuppression
import com.solvidor.clientcore.core.actions.GetConversation
import com.solvidor.clientcore.core.actions.GetConversationRequest
import com.solvidor.clientcore.core.actions.MediaAnswer
import com.solvidor.clientcore.core.actions.MediaConnectionStateUpdate
import com.solvidor.clientcore.core.actions.MediaDisable
import com.solvidor.clientcore.core.actions.MediaErrorEvent
import com.solvidor.clientcore.core.actions.MediaOffer
import com.solvidor.clientcore.core.actions.MemberJoinedEvent
import com.solvidor.clientcore.core.actions.Mute
import com.solvidor.clientcore.core.actions.PostLeg
import com.solvidor.clientcore.core.actions.PostLegRequest
import com.solvidor.clientcore.core.actions.RTCAnswerEvent
import com.solvidor.clientcore.core.actions.RTCAnswerRequest
import com.solvidor.clientcore.core.actions.RTCReconnectRequest
import com.solvidor.clientcore.core.actions.RTCStatsReportRequest
import com.solvidor.clientcore.core.actions.RTCStatsUpdate
import com.solvidor.clientcore.core.actions.RTCTransferEvent
import com.solvidor.clientcore.core.actions.TimeoutAction
import com.solvidor.clientcore.core.actions.Unmute
import com.solvidor.clientcore.core.api.CallCleanup
import com.solvidor.clientcore.core.api.CallConversationUpdate
import com.solvidor.clientcore.core.api.CallCreate
import com.solvidor.clientcore.core.api.CallMemberMediaTimeout
import com.solvidor.clientcore.core.api.CallReconnect
import com.solvidor.clientcore.core.api.CallReconnectFailure
import com.solvidor.clientcore.core.api.MemberJoinInfo
import com.solvidor.clientcore.core.api.SetupInboundCall
import com.solvidor.clientcore.core.api.SetupOutboundCall
import com.solvidor.clientcore.core.api.errors.MediaClientError
import com.solvidor.clientcore.core.api.errors.NoAnswerFound
import com.solvidor.clientcore.core.api.errors.NoOfferFound
import com.solvidor.clientcore.core.actions.CallReconnectionRetry
import com.solvidor.clientcore.core.conversation.AppChannelEndpoint
import com.solvidor.clientcore.core.logging.TopicLoggerAdapter
import com.solvidor.clientcore.core.logging.v
import com.solvidor.clientcore.core.middlewares.CallbackAction
import com.solvidor.clientcore.core.reducers.ConfigReducer
import com.solvidor.clientcore.core.reducers.SessionReducer
import com.solvidor.clientcore.core.reducers.call.CallDirection
import com.solvidor.clientcore.core.reducers.call.CallReducer
import com.solvidor.clientcore.core.reducers.call.CoreMemberStateWithCid
import com.solvidor.clientcore.core.reducers.call.RTCStats
import com.solvidor.clientcore.redux.Action
import com.solvidor.clientcore.redux.ActionMeta
import com.solvidor.clientcore.redux.Store

/**
 * Dispatches GetConversationRequest, and in its callback dispatches CallConversationUpdate with
 * the returned name, keyed by rtcId. Nothing more is dispatched when the result is not a
 * GetConversation or when rtcId is null.
 */
private fun callConversationUpdate(store: Store, cid: String, rtcId: String?) {
    store.dispatch(
        Action(
            body = GetConversationRequest(cid),
            meta = ActionMeta(
                callback = { result ->
                    if (result is GetConversation && rtcId != null) {
                        store.dispatch(
                            Action(
                            body = CallConversationUpdate(
                                id = rtcId,
                                conversationName = result.name,
                            )
                        ))
                    }
                }
            )
        )
    )
}

/**
 * Returns the middleware in curried form (next, then action). Building it also sets
 * media.delegate, which overwrites any delegate set before.
 */
fun mediaActionMiddleware(store: Store, media: MediaClient, logger: TopicLoggerAdapter): ((Action<*>) -> Any) -> (Action<*>) -> Action<*> {
    val middleware = { next: (Action<*>) -> Any ->
    { action: Action<*> ->
        logger.v(action) {
            //TODO: Add verbose log
            ""
        }

        // The action goes down the chain before any media work starts, so reducers have already
        // seen it when the branches below read state. The result is cast to Action and returned
        // unchanged at the end.
        val result = next(action) as Action<*>

        // Reports a value to the original dispatcher by dispatching a CallbackAction instead of
        // calling the callback directly. If the action carried no callback, nothing is dispatched.
        // The same helper carries both success values (ids) and errors.
        val dispatchActionMetaCallback: (Any?)->Unit = {
            (action.meta.callback)?.let { callback ->
                store.dispatch(Action(CallbackAction(callback, it)))
            }
        }

        // Media completions pass null on success, so only a non-null error goes to the delegate.
        // The delegate installed below turns it into a MediaErrorEvent, and nothing happens if no
        // delegate is set.
        val invokeMediaErrorDelegate: (String, MediaClientError?)->Unit = { legId, e ->
            media.delegate?.let {
                if (e != null) {
                    it.onMediaError(legId, e)
                }
            }
        }

        // Errors from disabling media are routed through the delegate and do not reach the
        // action's callback.
        val disableMedia: (String)->Unit = { legId ->
            media.disableMedia(legId) {
                invokeMediaErrorDelegate(legId, it)
            }
        }

        when (val body = action.body) {
            is SetupOutboundCall -> {
                // Config is read once here, before the asynchronous offer, so noise suppression
                // and stats for this call follow the settings at dispatch time.
                val config = store.getState(ConfigReducer::class)
                // The media client supplies the local offer SDP and a callback that binds the
                // resulting rtc id to the media session.
                media.enableMediaOutbound { e, sdp, callback ->
                    if (e != null || sdp == null) {
                        // With an error or a missing SDP, no leg is posted. The caller gets the
                        // error, or NoOfferFound when only the SDP is missing.
                        dispatchActionMetaCallback(e ?: NoOfferFound())
                    } else {
                        store.dispatch(Action(
                            body = PostLegRequest(sdp),
                            meta = ActionMeta(
                                callback = { postLegResult ->
                                    if (postLegResult is Exception) {
                                        // Passing null tells the media client that no leg id
                                        // exists, and then the backend error is reported to the
                                        // caller.
                                        callback(null)
                                        dispatchActionMetaCallback(postLegResult)
                                    } else {
                                        // Any result that is not an Exception is treated as a
                                        // PostLeg. It carries both the new rtc id and the remote
                                        // answer SDP.
                                        postLegResult as PostLeg
                                        val id = postLegResult.rtc_id
                                        val answerSDP = postLegResult.sdp
                                        // Order matters here. The media client gets the id first,
                                        // then the call object is created, then the local offer is
                                        // recorded, and only then is the answer applied, all under
                                        // the same id.
                                        callback(id)
                                        // Create call object and send media offer to media
                                        store.dispatch(
                                            Action(
                                            body = CallCreate(
                                                id = id,
                                                from = AppChannelEndpoint(body.user),
                                                direction = CallDirection.outbound,
                                                context = body.context,
                                            )
                                        ))
                                        store.dispatch(
                                            Action(
                                            body = MediaOffer(
                                                id = id,
                                                sdp = sdp,
                                            )
                                        ))
                                        // The answer from the PostLeg response completes
                                        // negotiation for the outbound leg. Failures surface only
                                        // through the delegate.
                                        media.processAnswer(id, answerSDP) {
                                            invokeMediaErrorDelegate(id, it)
                                        }
                                        // Configure media based on config
                                        if (config.enableNoiseSuppression) {
                                            media.enableNoiseSuppression(id) {
                                                invokeMediaErrorDelegate(id, it)
                                            }
                                        }
                                        if (config.rtcStatsTelemetry) {
                                            // Stats collection uses an interval argument of 1000.
                                            // Each stats report then comes back through onRtcStats
                                            // below.
                                            media.enableRtcStatsCollection(id, 1000) {
                                                invokeMediaErrorDelegate(id, it)
                                            }
                                        }
                                        // Set timout action for failure to connection call to media
                                        store.dispatch(Action(
                                            body = TimeoutAction(
                                                callbackAction = CallMemberMediaTimeout(
                                                    id = id,
                                                ),
                                                delay = 10_000,
                                            )
                                        ))
                                        // The caller's success callback gets the rtc id last,
                                        // after all media configuration calls have been issued.
                                        // Those calls complete asynchronously, so they may still
                                        // be running at this point.
                                        dispatchActionMetaCallback(id)
                                    }
                                }
                            )
                        ))
                    }
                }
            }
            is SetupInboundCall -> {
                // For inbound calls the remote offer arrives in the action. The id is the backend
                // rtcId rather than one returned from a leg request.
                val config = store.getState(ConfigReducer::class)
                val sdp = body.sdp
                val id = body.rtcId
                // The media client consumes the remote offer and produces the local answer SDP,
                // which is then sent to the backend.
                media.enableMediaInbound(id, sdp) { e, answerSDP ->
                    if (e != null || answerSDP == null) {
                        // With an error or a missing answer SDP, nothing is sent to the backend.
                        // The caller gets the error, or NoAnswerFound.
                        dispatchActionMetaCallback(e ?: NoAnswerFound())
                    } else {
                        // The answer request is tagged with entityId set to the rtcId, and it
                        // carries the conversation and member ids the backend needs.
                        store.dispatch(Action(
                            body = RTCAnswerRequest(
                                cid = body.conversationId,
                                mid = body.memberId,
                                sdp = answerSDP,
                                rtc_id = id,
                            ),
                            meta = ActionMeta(
                                entityId = body.rtcId,
                                callback = { postLegResult ->
                                    if (postLegResult is Exception) {
                                        // When the backend rejects the answer, no call object is
                                        // created and only the caller is told.
                                        dispatchActionMetaCallback(postLegResult)
                                    } else {
                                        // Create call object and dispatch media answer
                                        store.dispatch(Action(
                                            body = CallCreate(
                                                id = id,
                                                from = body.from,
                                                direction = CallDirection.inbound,
                                                context = null,
                                                inboundMedia = MemberJoinInfo(
                                                    conversationId = body.conversationId,
                                                    memberId = body.memberId,
                                                )
                                            )
                                        ))
                                        // The call is created before MediaAnswer is dispatched, so
                                        // both actions refer to a call that already exists under
                                        // this id.
                                        store.dispatch(Action(
                                            body = MediaAnswer(
                                                id = id,
                                                sdp = answerSDP,
                                            )
                                        ))
                                        // Configure media based on config
                                        if (config.enableNoiseSuppression) {
                                            media.enableNoiseSuppression(id) {
                                                invokeMediaErrorDelegate(id, it)
                                            }
                                        }
                                        if (config.rtcStatsTelemetry) {
                                            media.enableRtcStatsCollection(id, 1000) {
                                                invokeMediaErrorDelegate(id, it)
                                            }
                                        }
                                        // The success callback is dispatched before the
                                        // connection-state check below.
                                        dispatchActionMetaCallback(id)

                                        // Get media connection state and dispatch to delegate if not new
                                        media.getMediaConnectionState(id).let { mediaState ->
                                            if (mediaState != MediaConnectionState.New) {
                                                // The media connection may have moved past New
                                                // before the call existed in the store. Reporting
                                                // the current state through the delegate dispatches
                                                // a MediaConnectionStateUpdate that the handler
                                                // below can now match against CallReducer.calls.
                                                media.delegate?.onConnectionChange(id, mediaState)
                                            }
                                        }
                                    }
                                }
                            )
                        ))
                    }
                }
            }
            is CallReconnect -> {
                // Reconnection keeps the existing callId. The old media connection is torn down
                // first, and then a new outbound offer is made for the same id.
                val config = store.getState(ConfigReducer::class)
                // Ensure media connection for call is disabled
                disableMedia(body.callId)
                media.enableMediaOutbound { e, sdp, callback ->
                    if (e != null || sdp == null) {
                        // When error call back with error
                        dispatchActionMetaCallback(e ?: NoOfferFound())
                    } else {
                        // Unlike outbound setup, the id is known already, so it is bound to the
                        // media session before the backend request is sent.
                        callback(body.callId)
                        // Send media offer to backend
                        store.dispatch(Action(
                            body = RTCReconnectRequest(
                                cid = body.conversationId,
                                mid = body.from,
                                sdp = sdp,
                                reconnectRtcId = body.callId
                            ),
                            meta = ActionMeta(
                                entityId = body.callId,
                                callback = { postLegResult ->
                                    // When error call back with error
                                    if (postLegResult is Exception) {
                                        // On failure only the caller is told. The media disabled
                                        // above is not re-enabled in this branch.
                                        dispatchActionMetaCallback(postLegResult)
                                    } else {
                                        // When success set up media options based on config
                                        if (config.rtcStatsTelemetry) {
                                            // This branch applies no answer. Within this
                                            // middleware, processAnswer runs only in outbound
                                            // setup and for RTCAnswerEvent.
                                            media.enableRtcStatsCollection(body.callId, 1000) {
                                                invokeMediaErrorDelegate(body.callId, it)
                                            }
                                        }
                                        if (config.enableNoiseSuppression) {
                                            media.enableNoiseSuppression(body.callId) {
                                                invokeMediaErrorDelegate(body.callId, it)
                                            }
                                        }
                                        // Send call back on success
                                        dispatchActionMetaCallback(body.callId)
                                    }
                                }
                            )
                        ))
                    }
                }
            }
            is MemberJoinedEvent -> {
                // Update call with conversation name
                callConversationUpdate(store, body.cid, body.body.channel.id)
            }
            is RTCTransferEvent -> {
                // Update call with conversation name
                callConversationUpdate(store, body.cid, body.body.channel.id)
            }
            is RTCAnswerEvent -> {
                // Process rtc answer
                media.processAnswer(body.body.rtc_id, body.body.answer) {
                    // The answer and its errors are keyed by the rtc_id carried in the event.
                    invokeMediaErrorDelegate(body.body.rtc_id, it)
                }
            }
            is CallCleanup -> {
                // Disable media connection for callId
                disableMedia(body.callId)
            }
            is MediaDisable -> {
                // Disable media connection for call id
                disableMedia(body.id)
            }
            is Mute -> {
                // The helper is passed as the completion itself, so whatever value the media
                // client passes reaches the dispatcher's callback. The same applies to unmute and
                // to both noise-suppression branches below.
                media.mute(body.id, dispatchActionMetaCallback)
            }
            is Unmute -> {
                media.unmute(body.id, dispatchActionMetaCallback)
            }
            is EnableNoiseSuppression -> {
                media.enableNoiseSuppression(body.id, dispatchActionMetaCallback)
            }
            is DisableNoiseSuppression -> {
                media.disableNoiseSuppression(body.id, dispatchActionMetaCallback)
            }
            is MediaConnectionStateUpdate -> {
                // State updates for ids not present in CallReducer.calls are ignored.
                store.getState(CallReducer::class).calls[body.id]?.let { call ->
                    val config = store.getState(ConfigReducer::class)
                    when(body.state) {
                        // Only Disconnected triggers handling. Every other connection state is
                        // left alone.
                        MediaConnectionState.Disconnected -> {
                            // With auto-reconnect on, a CallReconnectionRetry for the call is
                            // scheduled with delay 3_000. Otherwise the call fails at once. For
                            // example, a disconnect with autoReconnectMedia false dispatches
                            // CallReconnectFailure, which the branch below turns into CallCleanup,
                            // which in turn disables the media.
                            if (config.autoReconnectMedia) {
                                //On disconnect when auto reconnect is set dispatch timeout action to start reconnection
                                store.dispatch(
                                    action = Action(
                                    body = TimeoutAction(
                                        callbackAction = CallReconnectionRetry(
                                            id = call.id,
                                        ),
                                        delay = 3_000,
                                    )
                                ))
                            } else {
                                // On disconnect if auto reconnect is not set tell backend reconnect failed
                                store.dispatch(
                                    action = Action(
                                    body = CallReconnectFailure(callId = call.id),
                                ))
                            }
                        }
                        else -> {}
                    }
                }
            }
            is CallReconnectFailure -> {
                // A reconnect failure always ends in cleanup of that call. That cleanup passes
                // back through this middleware and disables the call's media.
                store.dispatch(
                    Action(
                    body = CallCleanup(
                        callId = body.callId
                    )
                ))
            }
            else -> {}
        }
        // The value from next is returned whatever branch ran. The dispatches above do not change
        // what the caller receives.
        result
    }
    }

    // Forward media client events to the store
    media.delegate = object : MediaClientDelegate {
        // Every connection change is dispatched as a MediaConnectionStateUpdate, which feeds the
        // reconnect handling above.
        override fun onConnectionChange(id: String, state: MediaConnectionState) {
            store.dispatch(Action(MediaConnectionStateUpdate(id, state)))
        }

        // Every media error is dispatched as a store action, including those sent through
        // invokeMediaErrorDelegate.
        override fun onMediaError(id: String, error: MediaClientError) {
            store.dispatch(Action(MediaErrorEvent(id, error)))
        }

        override fun onRtcStats(id: String, rtcStats: RTCStats) {
            // Stats are dropped if the call, the api key, the application id, or a member state
            // with a conversation id is missing. Both dispatches happen only when all of them
            // exist.
            val call = store.getState(CallReducer::class).calls[id] ?: return
            val state = store.getState(SessionReducer::class)
            val apiKey = state.sessionStatus.value.apiKey ?: return
            val applicationId = state.applicationId ?: return
            val memberState = call.memberState.value as? CoreMemberStateWithCid ?: return
            // The call's stats in the store and the report request are updated together. So the
            // local stats do not change when a report cannot be built.
            store.dispatch(Action(RTCStatsUpdate(call.id, rtcStats)))
            store.dispatch(Action(RTCStatsReportRequest(
                call.id,
                rtcStats,
                applicationId,
                apiKey,
                memberState.cid,
                memberState.conversationName,
            )))
        }
    }
    return middleware
}
