package com.solvidor.clientcore.core.api

/**
 * Session events: the socket reconnecting and reconnected, and a session ended by the server or
 * the network.
 */
interface SessionListener {
    fun onReconnecting()
    fun onReconnection()
    fun onSessionError(errorReason: SessionErrorReason)
}
