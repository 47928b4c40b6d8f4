/*
 * Wraps a GetLeg response in a Leg and passes it on with a null error. Any other value, null
 * included, is handed to invokeCallbackWithError.
 */
package com.solvidor.clientcore.core.api

import com.solvidor.clientcore.core.actions.GetLeg
import com.solvidor.clientcore.core.api.errors.invokeCallbackWithError
import com.solvidor.clientcore.core.api.models.Leg

internal class GetLegCallback(
    private val callback: (Exception?, Leg?) -> Unit
): (Any?) -> Unit {
    override fun invoke(legOrException: Any?) {
        if(legOrException is GetLeg) {
            callback(null, Leg(legOrException))
            return
        }
        invokeCallbackWithError(legOrException, callback)
    }

}
