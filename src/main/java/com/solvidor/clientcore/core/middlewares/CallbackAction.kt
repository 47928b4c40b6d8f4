package com.solvidor.clientcore.core.middlewares

import com.solvidor.clientcore.redux.Actionable

/**
 * Carries an action's meta callback together with the value to hand it: a result, an Exception, an
 * id or null.
 */
data class CallbackAction(val callback: (Any?) -> Unit, val param: Any?) : Actionable {
    /**
     * The callback is left out: describing a function reference needs reflection, which fails for
     * local functions.
     */
    override fun toString() = "CallbackAction(param=$param)"
}
