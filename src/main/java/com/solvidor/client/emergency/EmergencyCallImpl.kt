/*
 * Implements the emergency call API on top of a redux-style store: each public method dispatches
 * actions, and the results come back through `ActionMeta` `onResult` callbacks that call the
 * caller's callback. `emergencyCall` and `reconnectEmergencyCall` share a flow. A
 * `PostEmergencyLeg` result starts a watch on the call's media state. On connect, polling starts
 * and `checkPresence` runs a presence loop driven by a counter stored in the store.
 * `emergencyCall` may repeat the whole setup once failover is enabled. Per-call operations first
 * look the call up in `EmergencyCallReducer` state and report `NoCallFound` when it is absent. A
 * subscription set up in `init` reports remote hangups to the listener and cleans up after them.
 */
package com.solvidor.client.emergency

import com.solvidor.client.emergency.actions.DisableFailover
import com.solvidor.client.emergency.actions.EmergencyCallCleanup
import com.solvidor.client.emergency.actions.EmergencyCallLocalHangupFailed
import com.solvidor.client.emergency.actions.EmergencyCallLocalHangupStarted
import com.solvidor.client.emergency.actions.EnableFailover
import com.solvidor.client.emergency.actions.PresenceCounterAction
import com.solvidor.client.emergency.actions.ReconnectEmergencyCall
import com.solvidor.client.emergency.actions.SetupEmergencyCall
import com.solvidor.client.emergency.actions.StartPolling
import com.solvidor.client.emergency.reducers.EmergencyCallReducer
import com.solvidor.client.emergency.reducers.EmergencyConfigReducer
import com.solvidor.client.emergency.reducers.PollingState
import com.solvidor.clientcore.core.actions.DeleteEmergencyCallRequest
import com.solvidor.clientcore.core.actions.DisableEarmuff
import com.solvidor.clientcore.core.actions.EmergencyCallCheckPresenceRequest
import com.solvidor.clientcore.core.actions.EmergencyCallPresence
import com.solvidor.clientcore.core.actions.EnableEarmuff
import com.solvidor.clientcore.core.actions.MediaDisable
import com.solvidor.clientcore.core.actions.Mute
import com.solvidor.clientcore.core.actions.PostEmergencyLeg
import com.solvidor.clientcore.core.actions.TimeoutAction
import com.solvidor.clientcore.core.actions.Unmute
import com.solvidor.clientcore.core.api.errors.EmergencyCallTimeout
import com.solvidor.clientcore.core.api.errors.EmergencyServiceNotAvailable
import com.solvidor.clientcore.core.api.errors.MediaTimeout
import com.solvidor.clientcore.core.api.errors.NoCallFound
import com.solvidor.clientcore.core.api.errors.invokeCallbackWithError
import com.solvidor.clientcore.core.logging.LoggerAdapter
import com.solvidor.clientcore.core.logging.Topic
import com.solvidor.clientcore.core.logging.TopicLoggerAdapter
import com.solvidor.clientcore.core.middlewares.media.MediaConnectionState
import com.solvidor.clientcore.redux.Action
import com.solvidor.clientcore.redux.ActionMeta
import com.solvidor.clientcore.redux.Store
import com.solvidor.clientcore.redux.StoredSubscription

/**
 * The constructor is private, so instances come from the companion `invoke`, which hands them out
 * wrapped in `EmergencyCallApiLogger`.
 */
internal class EmergencyCallImpl private constructor(
    private val store: Store,
    loggerAdapter: LoggerAdapter
) : EmergencyCallApi {

    /**
     * The single listener for disconnect and hangup events; while it is null, those events are
     * dropped.
     */
    private var _listener: EmergencyCallListener? = null

    private val logger = loggerAdapter.withTopic(Topic.Api.Emergency)

    /**
     * Turns a setup or reconnect result into exactly one outcome. It calls `onSuccess` with the
     * call's id, reconnect token, polling path and presence path once media connects, or
     * `onFailure` otherwise.
     */
    private fun handleEmergencyCallActionMeta(
        store: Store,
        logger: TopicLoggerAdapter,
        actionResult: Any?,
        onSuccess: (callId: String, reconnectToken: String, pollingPath: String, presencePath: String) -> Unit,
        onFailure: (Any?) -> Unit,
    ) {
        // Any other result, whether an exception or an unexpected value, goes straight to
        // `onFailure` unchanged.
        if (actionResult is PostEmergencyLeg) {
            val callId = actionResult._embedded.call.id
            val reconnectToken = actionResult._embedded.call.offer.token
            val pollingPath = actionResult._embedded.call._links.polling.href
            val presencePath = actionResult._embedded.call._links.presence.href

            // Guards against invoking a callback twice, because the media state can pass through
            // `Connected` and later `Closed` or `Failed` while the subscription is still active.
            var hasCallbackInvoked = false
            // Declared `lateinit` so the listener lambda can call the unsubscribe function that
            // `subscribeSelector` returns only after it is created.
            lateinit var cancel: () -> Unit

            cancel = store.subscribeSelector(
                EmergencyCallReducer::class,
                {
                    // Selects this call's media state; the value is null once the call entry is
                    // gone from the reducer state.
                    it.calls[callId]?.mediaState
                },
                { mediaState ->
                    if (mediaState == null) {
                        // A vanished call only ends the watch; neither `onSuccess` nor `onFailure`
                        // is invoked from this path.
                        cancel()
                    } else {
                        // Re-reads the full call state because the disconnect decision below needs
                        // `pollingState` and `isLocallyHungUp`, not just the media state.
                        val state = store.getState(EmergencyCallReducer::class).calls[callId]
                        if (state != null) {
                            logger.i { "Emergency call media state changed for callId: $callId to state: $mediaState" }
                            when (mediaState) {
                                MediaConnectionState.Connected -> {
                                    if (!hasCallbackInvoked) {
                                        // Success does not cancel the subscription, so a later
                                        // `Closed` or `Failed` still triggers cleanup and a
                                        // disconnect notification.
                                        onSuccess(callId, reconnectToken, pollingPath, presencePath)
                                        hasCallbackInvoked = true
                                    }
                                }
                                MediaConnectionState.Closed, MediaConnectionState.Failed -> {
                                    // Unsubscribes before dispatching cleanup, so the state change
                                    // caused by cleanup does not feed back into this listener.
                                    cancel()
                                    /**
                                     * Handle user failing to join emergency call in time.
                                     */
                                    if (!hasCallbackInvoked) {
                                        // Closing or failing before ever reaching `Connected` is
                                        // reported as a media timeout; after a successful connect,
                                        // this branch only cleans up.
                                        onFailure(MediaTimeout())
                                        hasCallbackInvoked = true
                                    }
                                    store.dispatch(Action(EmergencyCallCleanup(callId)))
                                    // Remote disconnects are reported as hangups by the `init`
                                    // subscription, and local hangups were started by the caller,
                                    // so only other drops notify `onEmergencyCallDisconnected`.
                                    if (state.pollingState !is PollingState.RemoteDisconnected && !state.isLocallyHungUp) {
                                        _listener?.onEmergencyCallDisconnected(callId)
                                    }
                                }
                                else -> {}
                            }
                        }
                    }
                }
            )
        } else {
            onFailure(actionResult)
        }
    }

    /**
     * Polls the presence endpoint until presence is confirmed or the counter passes 10. It calls
     * back with an error and a flag telling the caller whether to retry the whole setup. Each
     * change of the stored `presenceCount` re-enters the listener, which either finishes or sends
     * one more check.
     */
    internal fun checkPresence(
        presence: String,
        callId: String,
        callback: (Exception?, Boolean) -> Unit
    ) {
        lateinit var cancel: () -> Unit

        // Built once up front and reused if the counter disappears.
        val notAvailable =
            EmergencyServiceNotAvailable(message = "Emergency Call failed to establish")

        cancel = store.subscribeSelector(
            EmergencyCallReducer::class,
            {
                it.calls[callId]?.presenceCount
            },
            { presenceCounter ->
                if (presenceCounter == null) {
                    // A missing counter means the call entry is gone, so the check fails without
                    // retry and failover is switched off.
                    callback(notAvailable, false)
                    cancel()
                    store.dispatch(Action(DisableFailover()))
                } else {
                    // Counters 0 through 10 each send one presence request, which is 11 checks.
                    // When the stored value becomes 11, the loop times out and the call is cleaned
                    // up.
                    if (presenceCounter > 10) {
                        cancel()
                        store.dispatch(Action(EmergencyCallCleanup(callId)))
                        // The retry flag is true only when failover is currently off. A first
                        // timeout therefore asks for one retry, and `emergencyCall` enables
                        // failover before retrying, so a second timeout reports the error.
                        val isFailoverEnabled = store.getState(EmergencyConfigReducer::class).isFailoverEnabled
                        callback(EmergencyCallTimeout(), !isFailoverEnabled)
                    } else {
                        val action = Action(
                            EmergencyCallCheckPresenceRequest(presence),
                            ActionMeta {
                                // Anything other than a positive `EmergencyCallPresence`,
                                // including an exception, counts as "not present yet".
                                if (it is EmergencyCallPresence && it.presence) {
                                    callback(null, false)
                                    cancel()
                                    store.dispatch(Action(DisableFailover()))
                                } else {
                                    // Schedules the next step through a `TimeoutAction` with delay
                                    // 1000. Its `PresenceCounterAction` stores counter + 1, which
                                    // fires this listener again; for example, 3 leads to a stored
                                    // 4.
                                    store.dispatch(
                                        Action(
                                            TimeoutAction(
                                                callbackAction = PresenceCounterAction(
                                                    callId,
                                                    presenceCounter + 1
                                                ),
                                                delay = 1000
                                            )
                                        )
                                    )
                                }
                            }
                        )
                        store.dispatch(action)
                    }
                }
            }
        )

        // Seeding the counter with 0 starts the loop. The subscription is registered first so that
        // it sees this change.
        store.dispatch(Action(PresenceCounterAction(callId, 0)))
    }

    /**
     * Checks that the call exists locally, then dispatches `DisableEarmuff`; an `Exception` result
     * is reported as an error and any other result as success.
     */
    override fun disableEarmuffEmergencyCall(
        callId: String,
        callback: (Exception?) -> Unit
    ) {
        val state = store.getState(EmergencyCallReducer::class).calls[callId]
        if (state != null) {
            val action = Action(
                DisableEarmuff(callId),
                ActionMeta(
                    callId = callId,
                    onResult = {
                        if (it is Exception) {
                            invokeCallbackWithError(it, callback)
                        } else {
                            callback(null)
                        }
                    }
                )
            )
            store.dispatch(action)
        } else {
            invokeCallbackWithError(NoCallFound(), callback)
        }
    }

    /**
     * Starts a new emergency leg. On media connect it starts polling and checks presence, and only
     * after presence is confirmed is `EmergencyCallData` returned.
     */
    override fun emergencyCall(
        token: String,
        from: String,
        to: String,
        options: EmergencyCallOptions?,
        callback: (Exception?, EmergencyCallData?) -> Unit,
    ) {
        val action = Action(
            SetupEmergencyCall(token, from, to, options?.ringbackTone),
            ActionMeta(
                onResult = {
                    handleEmergencyCallActionMeta(
                        store,
                        logger,
                        it,
                        { callId, reconnectToken, pollingPath, presencePath ->
                            store.dispatch(Action(StartPolling(callId, pollingPath)))
                            // Polling is dispatched before the presence check, so both run while
                            // the call is being confirmed.
                            checkPresence(presencePath, callId) { error, reconnect ->
                                if (reconnect) {
                                    store.dispatch(Action(EnableFailover()))
                                    // Retries with the same arguments and the same callback.
                                    // Failover is now enabled, so `checkPresence` will not request
                                    // another retry, which limits this path to one automatic
                                    // retry.
                                    emergencyCall(
                                        token,
                                        from,
                                        to,
                                        options,
                                        callback
                                    )
                                } else if (error != null) {
                                    // Failover is reset on every final failure, so a later call
                                    // starts again with one retry available.
                                    store.dispatch(Action(DisableFailover()))
                                    invokeCallbackWithError(error, callback)
                                } else {
                                    callback(null, EmergencyCallData(callId, reconnectToken))
                                }
                            }
                        },
                        {
                            // Setup or media failure reports the error and resets failover.
                            invokeCallbackWithError(it, callback)
                            store.dispatch(Action(DisableFailover()))
                        },
                    )
                }
            )
        )
        store.dispatch(action)
    }

    /**
     * Mirrors `disableEarmuffEmergencyCall` with `EnableEarmuff`: a missing call gives
     * `NoCallFound`, and an `Exception` result is reported as an error.
     */
    override fun enableEarmuffEmergencyCall(
        callId: String,
        callback: (Exception?) -> Unit
    ) {
        val state = store.getState(EmergencyCallReducer::class).calls[callId]
        if (state != null) {
            val action = Action(
                EnableEarmuff(callId),
                ActionMeta(
                    callId = callId,
                    onResult = {
                        if (it is Exception) {
                            invokeCallbackWithError(it, callback)
                        } else {
                            callback(null)
                        }
                    }
                )
            )
            store.dispatch(action)
        } else {
            invokeCallbackWithError(NoCallFound(), callback)
        }
    }

    /**
     * Hangs up in three steps: mark a local hangup, disable media, then send the delete request.
     * Each step starts from the previous step's `onResult`.
     */
    override fun hangUpEmergencyCall(callId: String, callback: (Exception?) -> Unit) {
        val state = store.getState(EmergencyCallReducer::class).calls[callId]
        if (state != null) {
            // Dispatched before the media teardown begins, so the call state records the local
            // hangup before media changes.
            store.dispatch(Action(EmergencyCallLocalHangupStarted(callId)))
            // The delete request is sent whatever `MediaDisable` returns; its result is only kept
            // for the final check.
            val disablePcConnection = Action(
                MediaDisable(callId),
                ActionMeta(
                    callId = callId,
                    onResult = { result ->
                        val action = Action(
                            DeleteEmergencyCallRequest(state.cancelPath),
                            ActionMeta(
                                callId = callId,
                                onResult = {
                                    /**
                                     * If the MediaDisable and DeleteEmergencyCallRequest actions both fail,
                                     * invoke the callback with the error in a failed state.
                                     */
                                    if (result is Exception && it is Exception) {
                                        // Only when both media disable and delete fail is the
                                        // hangup marked failed and the delete error reported; if
                                        // either succeeds, the caller gets success.
                                        store.dispatch(Action(EmergencyCallLocalHangupFailed(callId)))
                                        invokeCallbackWithError(
                                            it,
                                            callback
                                        )
                                    } else {
                                        callback(null)
                                    }
                                }
                            )
                        )
                        store.dispatch(action)
                    }
                )
            )
            store.dispatch(disablePcConnection)
        } else {
            invokeCallbackWithError(NoCallFound(), callback)
        }
    }

    /**
     * Same pattern as the earmuff methods, dispatching `Mute` for an existing call.
     */
    override fun muteEmergencyCall(callId: String, callback: (Exception?) -> Unit) {
        val state = store.getState(EmergencyCallReducer::class).calls[callId]
        if (state != null) {
            val action = Action(
                Mute(callId),
                ActionMeta(
                    callId = callId,
                    onResult = {
                        if (it is Exception) {
                            invokeCallbackWithError(it, callback)
                        } else {
                            callback(null)
                        }
                    }
                )
            )
            store.dispatch(action)
        } else {
            invokeCallbackWithError(NoCallFound(), callback)
        }
    }

    /**
     * Does not look up the call first. It disables the existing media, and only if that succeeds
     * sends `ReconnectEmergencyCall` with the saved reconnect token.
     */
    override fun reconnectEmergencyCall(
        token: String,
        callId: String,
        reconnectToken: String,
        callback: (Exception?) -> Unit,
    ) {
        val action = Action(
            MediaDisable(callId),
            ActionMeta(
                onResult = { result ->
                    if (result is Exception) {
                        // A failed media disable ends the reconnect here without contacting the
                        // server.
                        invokeCallbackWithError(result, callback)
                    } else {

                        store.dispatch(Action(
                            ReconnectEmergencyCall(
                                token,
                                callId,
                                reconnectToken
                            ),
                            ActionMeta(
                                onResult = {
                                    handleEmergencyCallActionMeta(
                                        store,
                                        logger,
                                        it,
                                        { reconnectCallId, _, reconnectPollingPath, reconnectPresencePath ->
                                            store.dispatch(Action(StartPolling(reconnectCallId, reconnectPollingPath)))
                                            // The retry flag is ignored here: a reconnect never
                                            // restarts setup, and failover is always switched off
                                            // once the presence check finishes.
                                            checkPresence(reconnectPresencePath, reconnectCallId) { error, _ ->
                                                store.dispatch(Action(DisableFailover()))
                                                if (error != null) {
                                                    invokeCallbackWithError(error, callback)
                                                } else {
                                                    callback(null)
                                                }
                                            }
                                        },
                                        onFailure = { error -> invokeCallbackWithError(error, callback) })
                                }
                            )
                        ))
                    }
                }
            ),
        )
        store.dispatch(action)
    }

    /**
     * Replaces any earlier listener; only one listener is kept.
     */
    override fun setEmergencyCallListener(listener: EmergencyCallListener) {
        _listener = listener
    }

    /**
     * Same pattern as `muteEmergencyCall`, dispatching `Unmute`.
     */
    override fun unmuteEmergencyCall(callId: String, callback: (Exception?) -> Unit) {
        val state = store.getState(EmergencyCallReducer::class).calls[callId]
        if (state != null) {
            val action = Action(
                Unmute(callId),
                ActionMeta(
                    callId = callId,
                    onResult = {
                        if (it is Exception) {
                            invokeCallbackWithError(it, callback)
                        } else {
                            callback(null)
                        }
                    }
                )
            )
            store.dispatch(action)
        } else {
            invokeCallbackWithError(NoCallFound(), callback)
        }
    }

    /**
     * Runs on every `EmergencyCallReducer` change but inspects only the call in `lastModified`. A
     * call whose polling reports a remote disconnect is announced as a hangup and then cleaned up.
     */
    init {
        store.subscribe(EmergencyCallReducer::class) { StoredSubscription {
            val state = store.getState(EmergencyCallReducer::class)
            state.lastModified?.let { callId ->
                val call = state.calls[callId]
                if (call != null && call.pollingState is PollingState.RemoteDisconnected) {
                    _listener?.onEmergencyCallHangup(callId)
                    store.dispatch(Action(EmergencyCallCleanup(callId)))
                }
            }
        } }
    }

    internal companion object {
        /**
         * The only way to create an instance. The logger wrapper receives the raw adapter, while
         * the implementation derives its own topic logger from it.
         */
        internal operator fun invoke(
            store: Store,
            loggerAdapter: LoggerAdapter
        ): EmergencyCallApi = EmergencyCallApiLogger(
            EmergencyCallImpl(
                store = store,
                loggerAdapter = loggerAdapter
            ),
            logger = loggerAdapter
        )
    }
}
