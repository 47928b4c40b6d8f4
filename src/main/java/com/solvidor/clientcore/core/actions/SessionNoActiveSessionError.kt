/*
 * A SessionConnectError whose defaults supply a fixed code and message; unlike the socket events,
 * it is not marked Serializable.
 */
package com.solvidor.clientcore.core.actions

internal data class SessionNoActiveSessionError(
    override val code: String = "session:error:no-active-session",
    override val message: String = "You do not have an active session. Please establish a valid session and try again."
): SessionConnectError(code, message)
