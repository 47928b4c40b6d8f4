/*
 * Passes an action result on to the caller: an Exception is routed through
 * invokeCallbackWithError, and any other value, including null, signals success with null.
 */
package com.solvidor.clientcore.core.api

import com.solvidor.clientcore.core.api.errors.invokeCallbackWithError

internal class EnableNoiseSuppressionCallback(
    private val callback: (Exception?) -> Unit
): (Any?) -> Unit {
    override fun invoke(errOrSuccess: Any?) {
        if(errOrSuccess is Exception) {
            invokeCallbackWithError( errOrSuccess, callback)
            return
        }
        callback(null)
    }

}
