package com.solvidor.clientcore.core.actions

/**
 * Asks the socket connection to disconnect.
 */
object SocketDisconnect : SocketActions
