/*
 * Runs the second step of a mute. It is the completion of an earlier request, and unless that
 * request produced an Exception it dispatches LegMuteRequest.
 */
package com.solvidor.clientcore.core.api

import com.solvidor.clientcore.core.actions.LegMuteRequest
import com.solvidor.clientcore.core.api.errors.invokeCallbackWithError
import com.solvidor.clientcore.redux.Action
import com.solvidor.clientcore.redux.ActionMeta

internal class MuteRequestHandler(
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
      // The callback is not called here. The callback goes to MuteResultHandler as the completion
      // of the new action, so the caller hears back only after the mute request itself finishes.
      voiceAPIImpl.store.dispatch(
          Action(
              LegMuteRequest(
                  cid,
                  callId,
                  mid
              ),
              ActionMeta(
                  id = callId,
                  completion = MuteResultHandler(callback)
              )
          )
      )
  }
}
