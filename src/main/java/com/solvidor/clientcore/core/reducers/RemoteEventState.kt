package com.solvidor.clientcore.core.reducers

import com.solvidor.clientcore.core.actions.SocketEvent

/**
 * Holds the last event the socket delivered.
 */
data class RemoteEventState(var lastEvent: SocketEvent? = null)
