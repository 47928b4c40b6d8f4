/*
 * Action that holds a callback action together with an integer delay.
 */
package com.solvidor.clientcore.core.actions

import com.solvidor.clientcore.redux.Actionable

internal data class TimeoutAction(
    val callbackAction: Actionable,
    val delay: Int
) : Actionable
