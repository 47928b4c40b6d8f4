/*
 * Runs the second step of an unmute. It is the completion of an earlier request, and unless that
 * request produced an Exception it dispatches LegUnmuteRequest.
 */
package com.solvidor.clientcore.core.api

import com.solvidor.clientcore.core.actions.LegUnmuteRequest
import com.solvidor.clientcore.core.api.errors.invokeCallbackWithError
import com.solvidor.clientcore.redux.Action
import com.solvidor.clientcore.redux.ActionMeta

internal class UnmuteRequestHandler(
  private val callback: (Exception?) -> Unit,
  private val voiceAPIImpl: VoiceAPIImpl,
  private val cid: String,
  private val callId: String,
  private val mid: String
) : (Any?) -> Unit {
  override fun invoke(result: Any?) {
      if (result is Exception) {
          invokeCallbackWithError(result, callback)
          return
      }
      // The callback is not called here. The callback goes to UnmuteResultHandler as the new
      // action's completion, so the caller hears back only after the unmute request finishes.
      voiceAPIImpl.store.dispatch(
          Action(
              LegUnmuteRequest(
                  cid,
                  callId,
                  mid
              ),
              ActionMeta(
                  id = callId,
                  completion = UnmuteResultHandler(callback)
              )
          )
      )
  }
}
