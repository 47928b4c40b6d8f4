/*
 * Pairs an Actionable body with its ActionMeta; fromException wraps a failure and its source
 * action into an ErrorReport action.
 */
package com.solvidor.clientcore.redux

import com.solvidor.clientcore.core.actions.ApiRequest
import com.solvidor.clientcore.core.actions.ErrorReport

class Action<T: Actionable> @JvmOverloads constructor(val body: T, val meta: ActionMeta = ActionMeta()) {
    companion object {
        operator fun <T : Actionable> invoke(payload: T, meta: ActionMeta = ActionMeta()) = Action(payload, meta)

        operator fun invoke(request: ApiRequest, meta: ActionMeta = ActionMeta()) = Action(request, meta)

        internal fun fromException(e: Exception, src: Action<*>) = Action(
            ErrorReport(e, src), src.meta.copy())
    }
}
