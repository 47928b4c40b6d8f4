/*
 * Completion for a DTMF send: an Exception goes to invokeCallbackWithError, and any other result
 * calls the callback with null.
 */
package com.solvidor.clientcore.core.api

import com.solvidor.clientcore.core.api.errors.invokeCallbackWithError

internal class SendDtmfResultHandler(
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
