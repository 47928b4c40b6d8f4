/*
 * Holds the session's status transition, the socket's last status with its timestamp and failure
 * reason, the reconnect retry counters, and the connect token with the application id read from
 * it. SessionReducer changes these fields only by reassigning them.
 */
package com.solvidor.clientcore.core.reducers

import com.solvidor.clientcore.core.actions.SessionStatus
import com.solvidor.clientcore.core.actions.SocketConnectionFailedReason
import com.solvidor.clientcore.core.actions.SocketConnectionStatus
import com.solvidor.clientcore.core.actions.SocketConnectionStatusWrapper
import com.solvidor.clientcore.utils.StateTransition

/**
 * connectionStatus is replaced, never changed in place, so a wrapper a subscriber keeps stays as
 * it was read.
 */
internal data class SessionState(
    var sessionStatus: StateTransition<SessionStatus> = StateTransition.Resolved(SessionStatus.None),
    var connectionStatus: SocketConnectionStatusWrapper = SocketConnectionStatusWrapper(SocketConnectionStatus.Disconnected, null),
    var reason: SocketConnectionFailedReason? = null,
    var retryNumber: Int? = null,
    var timeOfFirstRetry: Number? = null,
    var token: String? = null,
    var applicationId: String? = null,
) {
    /**
     * Prints only four of the fields, so token, applicationId and timeOfFirstRetry never appear in
     * a log line built from this string.
     */
    override fun toString() =
        "SessionState(sessionStatus=$sessionStatus, connectionStatus=$connectionStatus, reason=$reason, retryNumber=$retryNumber)"
}
