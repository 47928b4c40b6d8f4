package com.solvidor.clientcore.core.actions

import com.solvidor.clientcore.redux.Actionable

/**
 * Dispatched instead of connecting when the token is empty.
 */
object SocketConnectEmptyTokenError : Actionable
