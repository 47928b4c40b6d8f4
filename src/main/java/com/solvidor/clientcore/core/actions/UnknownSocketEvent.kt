/*
 * Public action that carries a socket event string as its only field.
 */
package com.solvidor.clientcore.core.actions

import com.solvidor.clientcore.redux.Actionable

data class UnknownSocketEvent(val event: String) : Actionable
