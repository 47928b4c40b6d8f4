/*
 * Connects redux actions to a SocketClient in both directions. The middleware drives the client in
 * response to socket actions, and the delegate installed on the same client turns its callbacks
 * back into dispatched actions. SocketConnect reads host, path and client metadata from the
 * ConfigReducer state, opens the socket and starts a timer that dispatches SessionTimerEvent. That
 * event disconnects only while the session status is still Pending. Every action is passed to next
 * after its side effects, and an exception thrown while handling it is dispatched as an
 * ErrorReport instead.
 */
package com.solvidor.clientcore.core.middlewares.ws

import com.solvidor.clientcore.BuildKonfig
import com.solvidor.clientcore.core.generateTimeStamp
import com.solvidor.clientcore.core.actions.ErrorReport
import com.solvidor.clientcore.core.actions.SessionTimerEvent
import com.solvidor.clientcore.core.actions.SocketConnect
import com.solvidor.clientcore.core.actions.SocketConnectEmptyTokenError
import com.solvidor.clientcore.core.actions.SocketConnectionFailedReason
import com.solvidor.clientcore.core.actions.SocketConnectionStatus
import com.solvidor.clientcore.core.actions.SocketDisconnect
import com.solvidor.clientcore.core.actions.SocketSetSession
import com.solvidor.clientcore.core.actions.SocketSetSessionId
import com.solvidor.clientcore.core.actions.SocketStatus
import com.solvidor.clientcore.core.actions.TimeoutAction
import com.solvidor.clientcore.core.actions.UnknownSocketEvent
import com.solvidor.clientcore.core.logging.TopicLoggerAdapter
import com.solvidor.clientcore.core.logging.v
import com.solvidor.clientcore.core.middlewares.Middleware
import com.solvidor.clientcore.core.reducers.ConfigReducer
import com.solvidor.clientcore.core.reducers.SessionReducer
import com.solvidor.clientcore.redux.Action
import com.solvidor.clientcore.redux.Store
import com.solvidor.clientcore.utils.StateTransition

/**
 * Building the middleware also assigns ws.delegate, so the delegate assigned last is the one that
 * receives that client's callbacks.
 */
fun SocketConnectionMiddleware(
    store: Store,
    ws: SocketClient,
    logger: TopicLoggerAdapter,
) = Middleware { next -> { action ->

    logger.v(action) { "" }
    // Config state is read for every action, including actions that need none of it.
    val coreState = store.getState(ConfigReducer::class)
    try { when(val actionable = action.body) {

        is SocketConnect -> {

            val wsHost = coreState.wsHost
            val wsPath = coreState.wsPath

            // Query string built from the non-null connection parameters
            val params = mapOf(
                "session_version" to "0.0.3",
                "token" to actionable.token,
                "SDK_version" to BuildKonfig.releaseVersion,
                "SDK_name" to coreState.sdkName,
                "acknowledge_events" to "true",
                "session_id" to actionable.sessionId,
                "OS_family" to coreState.osFamily,
                "OS_revision" to coreState.osRevision,
            ).filterValues { it != null }.entries.joinToString("&") { (key, value) -> "$key=$value" }

            // The checks run in order: an empty token is dispatched as an error, while a missing
            // host or path is only logged, and in all three cases no connection or timer is
            // started.
            if (actionable.token == "") {
                store.dispatch(Action(SocketConnectEmptyTokenError))
            } else if (wsHost == null) {
                logger.w { "SocketConnect host null, login ignored $wsHost, $wsPath" }
            } else if (wsPath == null) {
                logger.w { "SocketConnect path null, login ignored $wsHost, $wsPath" }
            } else {
                // SocketConfig supplies the reconnection settings, and the same query string is
                // also handed to the client as sessionConfig.
                val cfg = SocketConfig(params, wsPath)
                ws.connect(
                    host = wsHost,
                    path = wsPath,
                    attempts = cfg.reconnectionAttempts,
                    delay = cfg.reconnectionDelay,
                    randomizationFactor = cfg.randomizationFactor,
                    token = actionable.token,
                    sessionId = actionable.sessionId,
                    sessionConfig = params
                )
                // The callback wraps the original SocketConnect action, and the resulting
                // SessionTimerEvent comes back through this same middleware.
                ws.startVerifyResponseTimer(5000) {
                    store.dispatch(Action(SessionTimerEvent(action)))
                }
            }
        }

        is SocketSetSessionId -> {
            ws.setSocketSessionId(actionable.sessionId)
        }

        is SocketSetSession -> {
            ws.setConnectParamsSocketConfig(actionable.sessionId, actionable.token)
        }

        is SocketDisconnect -> {
            ws.disconnect()
            // Disconnected with reason ClientDisconnected is dispatched right after the disconnect
            // call, without waiting for a delegate callback, and retryNumber is null.
            store.dispatch(Action(SocketStatus(
                status = SocketConnectionStatus.Disconnected,
                reason = SocketConnectionFailedReason.ClientDisconnected,
                timestamp = generateTimeStamp(),
                retryNumber = null
            )))
        }

        is TimeoutAction -> with(actionable) {
            // This is a general-purpose timer: on expiry it dispatches callbackAction with the
            // meta of the TimeoutAction that started it.
            ws.startVerifyResponseTimer(delay) {
                store.dispatch(Action(callbackAction, action.meta))
            }
        }

        is SessionTimerEvent -> when (store.getState(SessionReducer::class).sessionStatus) {
            is StateTransition.Pending -> ws.disconnect()
            else -> {}
        }

        else -> {}
    } }
    catch (e: Exception) {
        logger.e { "ERROR --> $e" }
        // The failing action goes into the report, and the code still reaches next below.
        store.dispatch(Action(ErrorReport(e, action)))
    }
    // next runs after the side effects, so later middlewares and reducers see the action only
    // after the socket has been driven.
    next(action)
} }.also {
    ws.delegate = object: SocketClientDelegate {

        override fun didReceiveNewSocketConnectionStatusEvent(
            type: SocketConnectionStatus,
            reason: SocketConnectionFailedReason?,
            timestamp: Number,
            retryNumber: Int?,
        ) {
            // Status fields from the client are forwarded unchanged as a SocketStatus action.
            store.dispatch(Action(SocketStatus(type, reason, timestamp, retryNumber)))
        }

        override fun didReceiveNewSocketEvent(event: UnknownSocketEvent) {
            // Events the client does not recognise are dispatched as action bodies so that the
            // store can see them.
            store.dispatch(Action(event))
        }
    }
}
