package com.solvidor.clientcore.core.actions

import com.solvidor.clientcore.core.middlewares.ws.WSEndPoints

/**
 * Logs the session out over the socket; the server answers session:logged-out.
 */
object DeleteSession : SocketEmitAction {
    override fun eventName() = WSEndPoints.Logout().type()
}
