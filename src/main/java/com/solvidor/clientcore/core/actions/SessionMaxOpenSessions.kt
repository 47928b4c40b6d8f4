/*
 * A SessionConnectError with a preset code and user-facing message; both can be overridden and are
 * passed to the superclass constructor.
 */
package com.solvidor.clientcore.core.actions

internal data class SessionMaxOpenSessions(
    override val code: String = "session:error:max-open-sessions-permitted",
    override val message: String = "The maximum amount of open sessions has been established. Please delete them by logging out and try again."
): SessionConnectError(code, message)
