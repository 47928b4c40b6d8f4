/*
 * Wraps the SessionReducer part of a redux-style store in a callback API for creating, deleting
 * and refreshing a session. Each public call checks current state, registers a one-shot store
 * subscription that waits for the outcome, and only then dispatches the actions that start the
 * work. A permanent subscription made at construction watches connection state changes. It
 * forwards reconnecting, reconnected and error events to the single held listener and publishes a
 * reconnection-time metric.
 */
package com.solvidor.clientcore.core.api

import com.solvidor.clientcore.core.actions.DeleteSession
import com.solvidor.clientcore.core.actions.MetricsSuccessfullySent
import com.solvidor.clientcore.core.actions.MetricsWsReconnectionTime
import com.solvidor.clientcore.core.actions.MetricsWsReconnectionTimeReq
import com.solvidor.clientcore.core.actions.SessionFailedInternalError
import com.solvidor.clientcore.core.actions.SessionNoActiveSessionError
import com.solvidor.clientcore.core.actions.SessionStatus
import com.solvidor.clientcore.core.actions.SocketConnect
import com.solvidor.clientcore.core.actions.SocketConnectionFailedReason
import com.solvidor.clientcore.core.actions.SocketConnectionStatus
import com.solvidor.clientcore.core.actions.SocketConnectionStatusWrapper
import com.solvidor.clientcore.core.actions.SocketDisconnect
import com.solvidor.clientcore.core.actions.SocketSetSession
import com.solvidor.clientcore.core.actions.SocketSetSessionId
import com.solvidor.clientcore.core.actions.UpdateSessionRequest
import com.solvidor.clientcore.core.api.errors.invokeCallbackWithError
import com.solvidor.clientcore.core.generateTimeStamp
import com.solvidor.clientcore.core.logging.LoggerAdapter
import com.solvidor.clientcore.core.logging.Topic
import com.solvidor.clientcore.core.reducers.SessionReducer
import com.solvidor.clientcore.redux.Action
import com.solvidor.clientcore.redux.ActionMeta
import com.solvidor.clientcore.redux.Store
import com.solvidor.clientcore.redux.StoredSubscription
import com.solvidor.clientcore.utils.StateTransition

internal class SessionAPIImpl(
    val store: Store,
    loggerAdapter: LoggerAdapter
): SessionAPI {

    /**
     * Logger scoped to the session API topic; in this class it only logs a failed reconnection
     * metric publish.
     */
    private val logger = loggerAdapter.withTopic(Topic.Api.Session)

    /**
     * Holds one listener at a time and is null until setSessionListener runs, so the ?. calls drop
     * events raised before that.
     */
    private var _sessionListener: SessionListener? = null

    init {
        // connectionStatus is captured by the returned StoredSubscription, so it survives between
        // its invocations and holds the last connection status acted on.
        store.subscribe(reducer = SessionReducer::class) {
            var connectionStatus: SocketConnectionStatusWrapper? = null

            return@subscribe StoredSubscription {
                val state = store.getState(reducer = SessionReducer::class)

                // Handles each change of connection state once; while connectionStatus is still
                // null, any non-null state passes this check.
                if (connectionStatus?.state == state.connectionStatus.state) {
                    return@StoredSubscription
                }

                // States outside these three fall to the else branch without being recorded, so a
                // later return to the recorded state is still filtered out.
                when(state.connectionStatus.state) {
                    SocketConnectionStatus.Reconnecting -> {
                        // Events fire only once a session is Resolved, so a drop before the
                        // session is established raises no reconnecting event.
                        if (state.sessionStatus is StateTransition.Resolved) {
                            _sessionListener?.onReconnecting()
                        }
                        connectionStatus = state.connectionStatus
                    }

                    SocketConnectionStatus.Connected -> {
                        // The first connect of a new session is recorded while the session is not
                        // yet Resolved. When the session later resolves, the connection state has
                        // not changed and the check above filters it out. So onReconnection fires
                        // only when the connection enters Connected on an already resolved
                        // session.
                        if (state.sessionStatus is StateTransition.Resolved) {
                            _sessionListener?.onReconnection()

                            // If the session id, first retry time or retry count is missing, no
                            // metric is sent.
                            val sessionId = state.sessionStatus.value.id ?: return@StoredSubscription
                            val timeOfFirstRetry = state.timeOfFirstRetry ?: return@StoredSubscription
                            val retryNumber = state.retryNumber ?: return@StoredSubscription

                            // Current stamp minus the first retry stamp, for example 1250 - 1200 =
                            // 50.
                            val totalTimeInSeconds = generateTimeStamp().toLong() - timeOfFirstRetry.toLong()

                            // The outcome arrives through the ActionMeta callback: a
                            // MetricsWsReconnectionTime result dispatches MetricsSuccessfullySent,
                            // an Exception is only logged, and anything else is ignored.
                            store.dispatch(
                                action = Action(
                                    payload = MetricsWsReconnectionTimeReq(
                                        sessionId = sessionId,
                                        time = totalTimeInSeconds,
                                        retryNumber = retryNumber,
                                        name = "TIME_TO_RECONNECT_SUCCESS"
                                    ),
                                    meta = ActionMeta(
                                        callback = {
                                            when(it) {
                                                is MetricsWsReconnectionTime -> {
                                                    store.dispatch(Action(payload = MetricsSuccessfullySent(null, null)))
                                                }

                                                is Exception ->
                                                    logger.e("Failed to publish socket reconnection metrics $it")
                                            }
                                        }
                                    )
                                )
                            )
                        }

                        connectionStatus = state.connectionStatus
                    }

                    SocketConnectionStatus.Disconnected -> {
                        // A disconnect ends the session only when the status carries an error
                        // reason: the session is deleted, the socket is disconnected, and the
                        // listener gets the reason. A disconnect without a reason is only
                        // recorded.
                        state.sessionStatus.value.reason?.let { errorReason ->
                            store.dispatch(Action(payload = DeleteSession))
                            store.dispatch(Action(payload = SocketDisconnect))

                            _sessionListener?.onSessionError(
                                errorReason = errorReason
                            )
                        }
                        connectionStatus = state.connectionStatus
                    }

                    else -> { /* No-op */ }
                }
            }
        }
    }

    /**
     * Reports the settled status once. Failed gives the carried exception, or
     * SessionFailedInternalError when it has none. Resolved gives the session id, which may be
     * null. Other states are ignored.
     */
    private fun onCreateSession(callback: (error: Exception?, sessionId: String?) -> Unit) {
        // Declared before subscribing so the listener can remove itself; it is null until
        // subscribe returns, and ?.let skips removal while it is.
        var unsubscribe: (() -> Unit)? = null
        unsubscribe = store.subscribe(reducer = SessionReducer::class) {
            return@subscribe StoredSubscription {
                val state = store.getState(reducer = SessionReducer::class)
                when(val sessionStatus = state.sessionStatus) {
                    is StateTransition.Failed -> {
                        unsubscribe?.let { it() }

                        // A failed session has its open socket disconnected before the caller
                        // hears of the failure.
                        if (state.connectionStatus.state == SocketConnectionStatus.Connected) {
                            store.dispatch(Action(payload = SocketDisconnect))
                        }

                        invokeCallbackWithError(error = sessionStatus.error.toException(), callback = callback)
                    }

                    is StateTransition.Resolved -> {
                        unsubscribe?.let { it() }
                        // The caller is answered before the socket gets the id, and a null id is
                        // not forwarded.
                        callback(null, sessionStatus.value.id)
                        sessionStatus.value.id?.let { sessionId ->
                            store.dispatch(
                                action = Action(
                                    payload = SocketSetSessionId(
                                        sessionId = sessionId
                                    )
                                )
                            )
                        }
                    }

                    else -> { /* No-op */ }
                }
            }
        }
    }

    private fun onDeleteSession(callback: (error: Exception?) -> Unit) {
        var unsubscribe: (() -> Unit)? = null

        unsubscribe = store.subscribe(reducer = SessionReducer::class) {
            // Read when the subscription's factory lambda runs. Completion needs a change from
            // this state, so a socket already Disconnected then does not count.
            val connectionState = (
                    store.getState(reducer = SessionReducer::class)
                        ).connectionStatus.state

            return@subscribe StoredSubscription {
                val state = store.getState(reducer = SessionReducer::class)

                // Completes once the id is cleared and the connection has become Disconnected; the
                // callback only ever receives null.
                if (state.sessionStatus.value.id != null ||
                    state.connectionStatus.state != SocketConnectionStatus.Disconnected ||
                    state.connectionStatus.state == connectionState
                ) { return@StoredSubscription }

                unsubscribe?.let { it() }
                callback(null)
            }
        }
    }

    private fun onDeleteSessionClientDisconnect(callback: (error: Exception?) -> Unit) {
        var unsubscribe: (() -> Unit)? = null
        unsubscribe = store.subscribe(reducer = SessionReducer::class) {
            return@subscribe StoredSubscription {
                // Reports null once the stored failure reason is ClientDisconnected, whatever the
                // session status.
                if (store.getState(reducer = SessionReducer::class).reason !=
                    SocketConnectionFailedReason.ClientDisconnected) {
                    return@StoredSubscription
                }

                unsubscribe?.let { it() }
                callback(null)
            }
        }
    }

    override fun createSession(
        token: String,
        sessionId: String?,
        callback: (error: Exception?, sessionId: String?) -> Unit
    ) {
        val state = store.getState(reducer = SessionReducer::class)
        // An existing session is torn down first. The client-disconnect waiter is registered,
        // DeleteSession and SocketDisconnect are dispatched, and the new connect starts only when
        // the reason becomes ClientDisconnected. In both paths onCreateSession is registered
        // before SocketConnect, so the status change it causes is seen.
        if (state.sessionStatus.value.id != null) {
            onDeleteSessionClientDisconnect { error ->
                if (error != null)  {
                    invokeCallbackWithError(error = SessionNoActiveSessionError(), callback = callback)

                } else {
                    onCreateSession(callback)
                    store.dispatch(
                        action = Action(
                            payload = SocketConnect(
                                token = token,
                                sessionId = sessionId
                            )
                        )
                    )
                }
            }
            // Dispatched after the waiter is registered, so the disconnect it waits for cannot
            // pass unseen.
            store.dispatch(action = Action(payload = DeleteSession))
            store.dispatch(action = Action(payload = SocketDisconnect))

        } else {
            onCreateSession(callback)
            store.dispatch(
                action = Action(
                    payload = SocketConnect(
                        token = token,
                        sessionId = sessionId
                    )
                )
            )
        }
    }

    override fun deleteSession(callback: (error: Exception?) -> Unit) {
        val state = store.getState(reducer = SessionReducer::class)

        if (state.sessionStatus.value.id == null) {
            invokeCallbackWithError(
                error = SessionNoActiveSessionError(),
                callback = callback
            )
            return
        }

        // The waiter is registered before the dispatches that trigger it.
        onDeleteSession(callback)
        store.dispatch(action = Action(payload = DeleteSession))
        store.dispatch(action = Action(payload = SocketDisconnect))
    }

    override fun refreshSession(
        token: String,
        callback: (error: Exception?) -> Unit
    ) {
        val state = store.getState(reducer = SessionReducer::class)

        // Read once; the success path reuses this id with the new token for SocketSetSession.
        val sessionId = state.sessionStatus.value.id

        if (sessionId == null) {
            invokeCallbackWithError(
                error = SessionNoActiveSessionError(),
                callback = callback
            )
            return
        }

        // The server update runs first. Only a non-Exception result updates the socket's session
        // and token and then reports null. An Exception goes to the caller, and the socket is left
        // unchanged.
        store.dispatch(
            action = Action(
                payload = UpdateSessionRequest(
                    sessionId = sessionId,
                    token = token
                ),
                meta = ActionMeta(
                    callback = { result ->
                        when(result) {
                            is Exception -> invokeCallbackWithError(
                                error = result,
                                callback = callback
                            )
                            else -> {
                                store.dispatch(
                                    action = Action(
                                        payload = SocketSetSession(
                                            sessionId = sessionId,
                                            token = token
                                        )
                                    )
                                )
                                callback(null)
                            }
                        }
                    }
                )
            )
        )
    }

    /**
     * Replaces any earlier listener; the init subscription reads the field on every notification.
     */
    override fun setSessionListener(listener: SessionListener) {
        _sessionListener = listener
    }
}

/**
 * The exception a failed session carries, or an internal failure when it carries none.
 */
private fun Pair<SessionStatus, Exception?>.toException(): Exception = second ?: SessionFailedInternalError()
