/*
 * Completion for LegMuteRequest: an Exception goes to invokeCallbackWithError, and any other
 * result reports success by calling the callback with null.
 */
package com.solvidor.clientcore.core.api

import com.solvidor.clientcore.core.api.errors.invokeCallbackWithError

internal class MuteResultHandler(
  private val callback: (Exception?) -> Unit
) : (Any?) -> Unit {
  override fun invoke(result: Any?) {
      if (result is Exception) {
          invokeCallbackWithError(result, callback)
          return
      }
      callback(null)
  }
}
