/*
 * Connect error for an internal session failure; its default message asks the user to retry
 * shortly.
 */
package com.solvidor.clientcore.core.actions

data class SessionFailedInternalError(
    override val code: String = "session:error:internal-failure",
    override val message: String = "An internal error occurred with the session. Please try again shortly.",
) : SessionConnectError(code, message)
