/*
 * Connect error for an invalid session; its default message asks for a valid session before
 * retrying.
 */
package com.solvidor.clientcore.core.actions

data class SessionInvalidError(
    override val code: String = "session:error:invalid-session",
    override val message: String = "The request failed due to an invalid session. Please establish a valid session and try again.",
) : SessionConnectError(code, message)
