/*
 * Tracks the client's session and socket in one SessionState: each handled action changes the
 * state passed to reduce in place and returns it, and reduce returns null when the action is not
 * for it or a guard rejects it. SocketConnect opens a pending transition whose request id is the
 * connect action's uuid, and the session timer, the connect errors and the success event close it.
 * SocketStatus events record the socket's status and retry counters, and they can mark an Active
 * session with a failure reason. MetricsSuccessfullySent replaces the retry counters, and
 * SocketSetSession replaces the token.
 */
package com.solvidor.clientcore.core.reducers

import com.solvidor.clientcore.core.actions.AuthTokenPayload
import com.solvidor.clientcore.core.actions.AuthorizationError
import com.solvidor.clientcore.core.actions.AuthorizationErrorEvent
import com.solvidor.clientcore.core.actions.DeleteSession
import com.solvidor.clientcore.core.actions.MetricsSuccessfullySent
import com.solvidor.clientcore.core.actions.SessionEmptyTokenError
import com.solvidor.clientcore.core.actions.SessionExpiredTokenError
import com.solvidor.clientcore.core.actions.SessionExpiredTokenEvent
import com.solvidor.clientcore.core.actions.SessionInvalidError
import com.solvidor.clientcore.core.actions.SessionInvalidEvent
import com.solvidor.clientcore.core.actions.SessionInvalidTokenError
import com.solvidor.clientcore.core.actions.SessionInvalidTokenEvent
import com.solvidor.clientcore.core.actions.SessionLogoutSuccessEvent
import com.solvidor.clientcore.core.actions.SessionMaxOpenEvent
import com.solvidor.clientcore.core.actions.SessionMaxOpenSessions
import com.solvidor.clientcore.core.actions.SessionStatus
import com.solvidor.clientcore.core.actions.SessionSuccessEvent
import com.solvidor.clientcore.core.actions.SessionTimeoutError
import com.solvidor.clientcore.core.actions.SessionTimerEvent
import com.solvidor.clientcore.core.actions.SocketConnect
import com.solvidor.clientcore.core.actions.SocketConnectEmptyTokenError
import com.solvidor.clientcore.core.actions.SocketConnectionFailedReason
import com.solvidor.clientcore.core.actions.SocketConnectionStatus
import com.solvidor.clientcore.core.actions.SocketConnectionStatusWrapper
import com.solvidor.clientcore.core.actions.SocketSetSession
import com.solvidor.clientcore.core.actions.SocketStatus
import com.solvidor.clientcore.core.api.SessionErrorReason
import com.solvidor.clientcore.core.logging.TopicLoggerAdapter
import com.solvidor.clientcore.redux.Action
import com.solvidor.clientcore.redux.Reducer
import com.solvidor.clientcore.utils.StateTransition
import com.solvidor.clientcore.utils.decodeFromJwt
import com.solvidor.clientcore.utils.jsonSerializer
import com.solvidor.clientcore.utils.toFailed
import com.solvidor.clientcore.utils.toPending
import com.solvidor.clientcore.utils.toResolved

/**
 * Session machine: None, then Pending on connect, then Active on session success or Failed on a
 * connect error or the verify timeout. An Active session that loses its socket for a reason other
 * than the client's own disconnect keeps that reason, which tears the session down.
 */
internal class SessionReducer(
    logger: TopicLoggerAdapter?,
    initialState: SessionState = SessionState(),
) : Reducer<SessionState>(logger) {
    /**
     * Starts as initialState, which by default is a Resolved None session with a Disconnected
     * socket and no token.
     */
    override var state = initialState

    init {
        logger?.v { "STATE INIT: $state" }
    }

    /**
     * This is a shallow copy. Reduce here only reassigns SessionState's fields, so a copy keeps
     * the values it was taken with after the live state moves on.
     */
    override fun copyState() = state.copy()

    /**
     * Each branch works on the given state with apply and returns it. SessionExpiredTokenEvent
     * fails a pending connect, marks an Active session with TokenExpired while keeping it
     * Resolved, and returns null for any other status.
     */
    override fun reduce(action: Action<*>, state: SessionState): SessionState? = when (val body = action.body) {
        is SocketConnect -> state.apply {
            // An empty token never connects; the middleware reports it instead.
            if (body.token.isNotEmpty()) {
                // An empty token leaves the token, the application id and the status untouched.
                token = body.token
                // The application id is read from the token's payload. A token that fails to
                // decode yields null here instead of throwing, so the connect still goes pending.
                applicationId = runCatching {
                    jsonSerializer.decodeFromJwt<AuthTokenPayload>(body.token).application_id
                }.getOrNull()
                // The action's uuid is passed as the request id. SessionTimerEvent compares it
                // with the uuid of the action that started its timer, so only this connect's timer
                // can fail it.
                sessionStatus = sessionStatus.toPending(SessionStatus.Inactive(body.sessionId), action.meta.uuid)
            }
        }
        is SocketConnectEmptyTokenError -> state.apply {
            // This is built directly, not through fail, so it applies whatever the current status
            // is and not only from Pending.
            sessionStatus = StateTransition.Failed(
                SessionStatus.None to SessionEmptyTokenError(), sessionStatus.value, action.meta.uuid
            )
        }
        is SessionSuccessEvent -> state.apply {
            // There is no guard here: a success event resolves the session to Active from any
            // status, including after a timeout has already failed it.
            sessionStatus = sessionStatus.toResolved(
                SessionStatus.Active(
                    id = body.body.id,
                    user = SessionUser(body.body.user_id, body.body.name),
                    apiKey = body.body.api_key,
                )
            )
        }
        is SessionTimerEvent -> state.takeIf {
            // Example: connect A with uuid a goes pending, and then connect B makes b the request
            // id. When A's timer fires with originalAction uuid a, the ids differ, so the branch
            // returns null and B keeps waiting.
            it.sessionStatus is StateTransition.Pending && it.sessionStatus.requestId == body.originalAction.meta.uuid
        }?.apply { sessionStatus = sessionStatus.toFailed(SessionTimeoutError()) }
        is SessionInvalidEvent -> state.fail(SessionInvalidError())
        is SessionInvalidTokenEvent -> state.fail(SessionInvalidTokenError())
        is SessionMaxOpenEvent -> state.fail(SessionMaxOpenSessions())
        is AuthorizationErrorEvent -> state.fail(AuthorizationError())
        is SessionExpiredTokenEvent -> when (val status = state.sessionStatus) {
            is StateTransition.Pending -> state.fail(SessionExpiredTokenError())
            else -> (status.value as? SessionStatus.Active)?.let { active ->
                state.apply { sessionStatus = StateTransition.Resolved(active.copy(reason = SessionErrorReason.TokenExpired)) }
            }
        }
        is SocketStatus -> state.apply {
            // A fresh wrapper pairs each status with its timestamp, so a wrapper read earlier
            // never changes.
            connectionStatus = SocketConnectionStatusWrapper(body.status, body.timestamp)
            // Every status event overwrites this, so a later event without a reason clears it.
            reason = body.reason
            // Retry data comes only from Reconnecting events. Other statuses leave it as it is
            // until MetricsSuccessfullySent replaces it.
            if (body.status == SocketConnectionStatus.Reconnecting) {
                retryNumber = body.retryNumber
                // Only the first retry's time is kept. Reconnecting at 100 with retry 1, then at
                // 150 with retry 2, leaves timeOfFirstRetry at 100 and retryNumber at 2.
                timeOfFirstRetry = timeOfFirstRetry ?: body.timestamp
            }
            // A lost socket ends an Active session; the client's own disconnect carries no reason.
            val active = sessionStatus.value as? SessionStatus.Active
            // The Active reason must still be null, so an earlier reason such as TokenExpired is
            // not overwritten by the close that follows it. A Disconnected event with no reason at
            // all also passes this check.
            if (body.status == SocketConnectionStatus.Disconnected && active != null && active.reason == null &&
                body.reason != SocketConnectionFailedReason.ClientDisconnected
            ) {
                val errorReason = when (body.reason) {
                    // Only a ping timeout keeps its own name. Every other reason, and a null one,
                    // becomes TransportClosed.
                    SocketConnectionFailedReason.PingTimeout -> SessionErrorReason.PingTimeout
                    else -> SessionErrorReason.TransportClosed
                }
                // The session stays Resolved and Active and now carries the reason, so it is not
                // cleared to None here.
                sessionStatus = StateTransition.Resolved(active.copy(reason = errorReason))
            }
        }
        is MetricsSuccessfullySent -> state.apply {
            // Both fields are taken from the action whatever they held before, replacing what
            // Reconnecting events built up.
            retryNumber = body.retryNumber
            timeOfFirstRetry = body.timeOfFirstRetry
        }
        // A session the service terminates stays Active until its socket closes, so that close
        // reports it to the listener as any other end the client did not ask for.
        is DeleteSession, is SessionLogoutSuccessEvent -> state.apply {
            sessionStatus = StateTransition.Resolved(SessionStatus.None)
        }
        is SocketSetSession -> state.apply { token = body.token }
        else -> null
    }

    /**
     * A connect error fails a pending session only.
     */
    private fun SessionState.fail(error: Exception): SessionState? =
        takeIf { it.sessionStatus is StateTransition.Pending }?.apply { sessionStatus = sessionStatus.toFailed(error) }
}
