/*
 * Error for an empty token; it extends SessionError directly, so it is not a SessionConnectError.
 */
package com.solvidor.clientcore.core.actions

data class SessionEmptyTokenError(
    override val code: String = "session:error:empty-token",
    override val message: String = "You provided an empty token. Please provide a valid token.",
) : SessionError(code, message)
