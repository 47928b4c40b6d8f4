/*
 * Completion for a hangup request: an Exception result goes to invokeCallbackWithError, and any
 * other result, null included, calls the callback with null.
 */
package com.solvidor.clientcore.core.api

import com.solvidor.clientcore.core.api.errors.invokeCallbackWithError

internal class HangupCallHandler(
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
