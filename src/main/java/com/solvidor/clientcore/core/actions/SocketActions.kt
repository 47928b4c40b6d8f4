package com.solvidor.clientcore.core.actions

import com.solvidor.clientcore.redux.Actionable

/**
 * An action handled by the socket connection.
 */
interface SocketActions : Actionable
