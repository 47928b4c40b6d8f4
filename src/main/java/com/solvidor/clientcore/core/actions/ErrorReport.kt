/*
 * Pairs a caught exception with the action being handled when it occurred.
 */
package com.solvidor.clientcore.core.actions

import com.solvidor.clientcore.redux.Action
import com.solvidor.clientcore.redux.Actionable

internal data class ErrorReport(val error: Exception, val src: Action<*>) : Actionable
