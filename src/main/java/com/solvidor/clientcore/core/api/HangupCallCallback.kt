/*
 * Relays a hangup result to the caller: an Exception goes through invokeCallbackWithError, and any
 * other value, null included, reports success with null.
 */
package com.solvidor.clientcore.core.api

import com.solvidor.clientcore.core.api.errors.invokeCallbackWithError

internal class HangupCallCallback(
    private val callback: (Exception?) -> Unit
): (Any?) -> Unit {
    override fun invoke(errOrSuccess: Any?) {
        if(errOrSuccess is Exception) {
            invokeCallbackWithError(errOrSuccess, callback)
            return
        }
        callback(null)
    }
}
