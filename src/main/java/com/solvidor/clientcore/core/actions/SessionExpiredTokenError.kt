/*
 * Connect error for an expired token, with a default code and message that callers can override.
 */
package com.solvidor.clientcore.core.actions

data class SessionExpiredTokenError(
    override val code: String = "session:error:expired-token",
    override val message: String = "You provided an expired token. Please provide a valid token.",
) : SessionConnectError(code, message)
