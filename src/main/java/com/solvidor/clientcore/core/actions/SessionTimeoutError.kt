/*
 * Internal SessionConnectError for a session that failed on timeout, with a fixed default code and
 * message.
 */
package com.solvidor.clientcore.core.actions

internal data class SessionTimeoutError(
    override val code: String = "session:error:timeout",
    override val message: String = "Session failed due to a timeout expiration."
) : SessionConnectError(code, message)
