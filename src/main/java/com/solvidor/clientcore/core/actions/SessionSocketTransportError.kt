/*
 * Connect error for a session that fails on an invalid websocket transport, with defaults.
 */
package com.solvidor.clientcore.core.actions

data class SessionSocketTransportError(
    override val code: String = "session:error:websocket-transport-invalid",
    override val message: String = "Session failed due to an invalid websocket transport.",
) : SessionConnectError(code, message)
