/*
 * Builds a Redux middleware that turns emergency-call and media-control actions into MediaClient
 * calls, and wraps the MediaClient delegate so media events come back into the store as actions.
 * Setup and reconnect both ask the media client for an outbound SDP offer and post it in a request
 * action. That action's meta callback receives the server's leg, then registers the call, records
 * the offer, applies the answer and can start stats collection. The delegate wrapper, the request
 * helper and the middleware closures share the same store and media client. The delegate is
 * swapped once, when this factory runs: a delegate set earlier keeps receiving events first, while
 * one set later replaces the wrapper.
 */
package com.solvidor.client.emergency.middlewares

import com.solvidor.client.emergency.actions.EmergencyCallCleanup
import com.solvidor.client.emergency.actions.EmergencyCallCreate
import com.solvidor.client.emergency.actions.EmergencyCallReconnected
import com.solvidor.client.emergency.actions.EnableFailover
import com.solvidor.client.emergency.actions.ReconnectEmergencyCall
import com.solvidor.client.emergency.actions.SetupEmergencyCall
import com.solvidor.client.emergency.reducers.EmergencyCallReducer
import com.solvidor.client.emergency.reducers.EmergencyConfigReducer
import com.solvidor.client.emergency.reducers.EmergencyConfigState
import com.solvidor.clientcore.core.actions.DisableEarmuff
import com.solvidor.clientcore.core.actions.EmergencyRTCStatsReportRequest
import com.solvidor.clientcore.core.actions.EnableEarmuff
import com.solvidor.clientcore.core.actions.MediaConnectionStateUpdate
import com.solvidor.clientcore.core.actions.MediaDisable
import com.solvidor.clientcore.core.actions.MediaErrorEvent
import com.solvidor.clientcore.core.actions.MediaOffer
import com.solvidor.clientcore.core.actions.Mute
import com.solvidor.clientcore.core.actions.PostEmergencyCallRequest
import com.solvidor.clientcore.core.actions.PostEmergencyLeg
import com.solvidor.clientcore.core.actions.ReconnectEmergencyCallRequest
import com.solvidor.clientcore.core.actions.Unmute
import com.solvidor.clientcore.core.api.errors.MediaClientError
import com.solvidor.clientcore.core.api.errors.NoOfferFound
import com.solvidor.clientcore.core.logging.TopicLoggerAdapter
import com.solvidor.clientcore.core.logging.v
import com.solvidor.clientcore.core.middlewares.CallbackAction
import com.solvidor.clientcore.core.middlewares.media.MediaClient
import com.solvidor.clientcore.core.middlewares.media.MediaClientDelegate
import com.solvidor.clientcore.core.middlewares.media.MediaConnectionState
import com.solvidor.clientcore.core.reducers.call.RTCStats
import com.solvidor.clientcore.redux.Action
import com.solvidor.clientcore.redux.ActionMeta
import com.solvidor.clientcore.redux.Actionable
import com.solvidor.clientcore.redux.Store

/**
 * Sets up the MediaClient delegate and configures the emergency Media Redux Middleware
 *
 * @param store Redux Store
 * @param media MediaClient
 * @param logger TopicLoggerAdapter
 *
 * @return Redux Middleware
 *
 */
fun emergencyMediaActionMiddleware(store: Store, media: MediaClient, logger: TopicLoggerAdapter): ((Action<*>) -> Action<*>) -> (Action<*>) -> Action<*> {

    // Captured before replacement so every wrapped event is forwarded to the earlier delegate
    // first; without this capture that listener would stop receiving events once the wrapper is
    // installed.
    val existingDelegate = media.delegate

    // delegate
    media.delegate =
        object : MediaClientDelegate {
            override fun onConnectionChange(id: String, state: MediaConnectionState) {
                existingDelegate?.onConnectionChange(id, state)
                // Forwarding happens before dispatch, so the earlier delegate sees the state
                // change before reducers handle MediaConnectionStateUpdate.
                store.dispatch(Action(MediaConnectionStateUpdate(id, state)))
            }

            override fun onMediaError(id: String, error: MediaClientError) {
                existingDelegate?.onMediaError(id, error)
                // Errors passed in through invokeMediaErrorDelegate below also arrive here, so
                // media failures during setup or reconnect become MediaErrorEvent actions.
                store.dispatch(Action(MediaErrorEvent(id, error)))
            }

            override fun onRtcStats(id: String, rtcStats: RTCStats) {
                existingDelegate?.onRtcStats(id, rtcStats)
                // A stats sample becomes a report request only when EmergencyCallReducer holds a
                // call under this id and both token and applicationId are set; otherwise it is
                // dropped after forwarding.
                val state = store.getState(EmergencyCallReducer::class)
                val call = state.calls[id]
                if (call != null) {
                    state.token?.let { token ->
                        state.applicationId?.let { applicationId ->
                            store.dispatch(
                                Action(EmergencyRTCStatsReportRequest(call.id, rtcStats, token, applicationId))
                            )
                        }
                    }
                }
            }
        }

    // sends call request
    fun sendEmergencyCallRequest(store: Store, actionBody: Actionable?, offer: String, callback: (String?) -> Unit,
                                 dispatchActionMetaCallback: (Any?) -> Unit, media: MediaClient, configState: EmergencyConfigState,
                                 invokeMediaErrorDelegate: (String, MediaClientError?) -> Unit,
                                 force:Boolean = false) {
        // The cast throws if actionBody is not a SetupEmergencyCall; the only caller passes the
        // body of a SetupEmergencyCall action.
        val setupCallAction = actionBody as SetupEmergencyCall
        // The server's reply arrives later in meta.callback and is handled as an Exception, a null
        // or a PostEmergencyLeg.
        store.dispatch(
            Action(
                body = PostEmergencyCallRequest(
                    token = setupCallAction.token,
                    sdp = offer,
                    to = setupCallAction.to,
                    from = setupCallAction.from,
                    ringback = setupCallAction.ringbackUrl,
                    force = force
                ),
                meta = ActionMeta(
                    callback = { callResponse ->
                        when(callResponse) {
                            is Exception -> {
                                // A failure without force enables failover and retries once with
                                // force set; a failure on the forced attempt releases the media
                                // callback with null and reports the exception. Example: failover
                                // off, attempt one fails, then EnableFailover is dispatched and
                                // attempt two is forced; if that also fails, the caller gets its
                                // exception.
                                if(force) {
                                    callback(null)
                                    dispatchActionMetaCallback(callResponse)
                                } else {
                                    // dispatching new action setting failover boolean to true
                                    store.dispatch(Action(body = EnableFailover()))
                                    // The retry reuses the same offer and passes force as true, so
                                    // there are at most two requests per setup.
                                    sendEmergencyCallRequest(
                                        store, actionBody, offer, callback, dispatchActionMetaCallback, media,
                                        configState, invokeMediaErrorDelegate, true
                                    )
                                }
                            }
                            // A null response releases the media callback with null and is
                            // reported to the caller as NoOfferFound.
                            null -> {
                                callback(null)
                                dispatchActionMetaCallback(NoOfferFound())
                            }
                            is PostEmergencyLeg -> {
                                // callback releases the enableMediaOutbound callback with the
                                // server-assigned call id, and every later step keys on that id.
                                val callId = callResponse._embedded.call.id
                                val answer = callResponse._embedded.call.answer
                                callback(callId)
                                store.dispatch(
                                    Action(
                                        body = EmergencyCallCreate(
                                            callId = callId,
                                            cancelPath = callResponse._embedded.call._links.cancel.href
                                        )
                                    )
                                )
                                // The offer is recorded under the server's id only after
                                // EmergencyCallCreate, so reducers hold the call entry before its
                                // offer.
                                store.dispatch(Action(MediaOffer(id = callId, sdp = offer)))
                                // Failures from applying the answer go to the current delegate
                                // through invokeMediaErrorDelegate, not to the action's meta
                                // callback.
                                media.processAnswer(callId, answer.sdp) { mediaError ->
                                    invokeMediaErrorDelegate(callId, mediaError)
                                }
                                if (configState.rtcStatsTelemetry) {
                                    // Collection starts only when the config enables
                                    // rtcStatsTelemetry; samples then reach onRtcStats above and
                                    // become report requests.
                                    media.enableRtcStatsCollection(callId, 1000) { mediaError ->
                                        invokeMediaErrorDelegate(callId, mediaError)
                                    }
                                }
                                // The caller receives the whole leg once answer processing and
                                // stats setup have been started.
                                dispatchActionMetaCallback(callResponse)
                            }
                        }
                    }
                )
            )
        )
    }
    // === EMERGENCY MIDDLEWARE ===
    return { next ->
        { action ->
            logger.v(action) { "" }
            // next runs first, so reducers and later middlewares handle the action before any
            // media work below; its result is what this middleware returns.
            val nextAction = next(action)

            // util function to dispatch action callback
            val dispatchActionMetaCallback: (Any?) -> Unit = { data: Any? ->
            action.meta.callback?.let { callback ->
                store.dispatch(Action(CallbackAction(callback, data)))
            }
        }

            // Null errors are ignored, so media callbacks that pass null do nothing here; the
            // delegate is read at call time, not the wrapper captured above.
            val invokeMediaErrorDelegate = { callId: String, mediaError: MediaClientError? ->
                val delegate = media.delegate
                if (delegate != null && mediaError != null) {
                    delegate.onMediaError(callId, mediaError)
                }
            }

        // Read once per action after next(action); it supplies the rtcStatsTelemetry flag used by
        // both setup and reconnect.
        val configState = store.getState(EmergencyConfigReducer::class)

        when (action.body) {

            is ReconnectEmergencyCall -> {
                // enable client media and get new SDP Offer
                media.enableMediaOutbound { error, sdpOffer, enableMediaCallback ->
                        if (error == null && sdpOffer != null) {
                            // On success the media callback is released with the existing call id,
                            // since reconnect keeps the same call.
                            val callback = { callResponse: Any? ->
                                when (callResponse) {
                                    is Exception -> {
                                        // Passing null releases the media callback without a call
                                        // id when the reconnect request fails.
                                        enableMediaCallback(null)
                                        dispatchActionMetaCallback(callResponse)
                                    }
                                    is PostEmergencyLeg -> {
                                        val answer = callResponse._embedded.call.answer
                                        enableMediaCallback(action.body.callId)
                                        store.dispatch(
                                            Action(
                                                body = EmergencyCallReconnected(
                                                    callId = action.body.callId,
                                                    cancelPath = callResponse._embedded.call._links.cancel.href
                                                )
                                            )
                                        )
                                        // The new offer replaces the stored one under the
                                        // unchanged call id before the answer is applied.
                                        store.dispatch(Action(MediaOffer(id = action.body.callId, sdp = sdpOffer)))
                                        media.processAnswer(action.body.callId, answer.sdp) { mediaError ->
                                            invokeMediaErrorDelegate(action.body.callId, mediaError)
                                        }
                                        if (configState.rtcStatsTelemetry) {
                                            media.enableRtcStatsCollection(action.body.callId, 1000) { mediaError ->
                                                invokeMediaErrorDelegate(action.body.callId, mediaError)
                                            }
                                        }
                                        dispatchActionMetaCallback(callResponse)
                                    }
                                }
                            }
                            // The fresh offer is posted together with reconnectToken; unlike setup
                            // there is no failover retry.
                            store.dispatch(
                                Action(
                                    body = ReconnectEmergencyCallRequest(
                                        token = action.body.token,
                                        callId = action.body.callId,
                                        sdp = sdpOffer,
                                        reconnectToken = action.body.reconnectToken
                                    ), meta = ActionMeta(callback = callback)
                                )
                            )
                        } else {
                            // An error from the media client takes precedence; with no error and
                            // no offer the caller gets NoOfferFound instead.
                            dispatchActionMetaCallback(error ?: NoOfferFound())
                        }
                }
            }

                is SetupEmergencyCall -> {
                    // enable client media and get new SDP Offer
                    media.enableMediaOutbound { error, sdpOffer, enableMediaCallback ->
                            if (error == null && sdpOffer != null) {
                                // The failover flag is read fresh inside the async offer callback,
                                // so once an earlier setup has dispatched EnableFailover, the next
                                // setup starts forced and makes only one request.
                                val state = store.getState(EmergencyConfigReducer::class)
                                sendEmergencyCallRequest(store, action.body, sdpOffer, enableMediaCallback, dispatchActionMetaCallback,
                                    media, configState, invokeMediaErrorDelegate, state.isFailoverEnabled)
                            } else {
                                dispatchActionMetaCallback(error ?: NoOfferFound())
                            }
                    }
                }
                is EmergencyCallCleanup -> {
                    // Cleanup only dispatches MediaDisable, which comes back through this
                    // middleware and is handled by the MediaDisable branch below.
                    store.dispatch(Action(MediaDisable(action.body.callId)))
                }
            // === MEDIA MIDDLEWARE ===
            is MediaDisable -> {
                // The disable result goes both to the delegate, when it is non-null, and to the
                // caller's callback, which receives the value unchanged.
                media.disableMedia(action.body.id) { mediaError ->
                    invokeMediaErrorDelegate(action.body.id, mediaError)
                    dispatchActionMetaCallback(mediaError)
                }
            }
            is Mute -> media.mute(action.body.id, dispatchActionMetaCallback)
            is Unmute -> media.unmute(action.body.id, dispatchActionMetaCallback)
            is EnableEarmuff -> media.enableEarmuff(action.body.id, dispatchActionMetaCallback)
            is DisableEarmuff -> media.disableEarmuff(action.body.id, dispatchActionMetaCallback)
        }

        // Returns next's result unchanged; the media work above finishes later through its
        // callbacks.
        nextAction
    }
}
}
