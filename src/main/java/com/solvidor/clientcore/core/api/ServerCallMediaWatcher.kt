/*
 * Last step of server call setup: it reads the Call passed in and ends the flow once its media
 * fails or its member joins.
 */
package com.solvidor.clientcore.core.api

import com.solvidor.clientcore.core.api.errors.MediaTimeout
import com.solvidor.clientcore.core.api.errors.invokeCallbackWithError
import com.solvidor.clientcore.core.middlewares.media.MediaConnectionState
import com.solvidor.clientcore.core.reducers.call.Call
import com.solvidor.clientcore.core.reducers.call.CoreMemberState
import com.solvidor.clientcore.redux.Action

internal class ServerCallMediaWatcher(
  private val call: Call,
  private val cancel: kotlin.jvm.internal.Ref.ObjectRef<(() -> Unit)?>,
  private val callback: (Exception?, String?) -> Unit,
  private val voiceAPIImpl: VoiceAPIImpl,
  private val legId: String
) : () -> Unit {
  override fun invoke() {
      // Failed is checked first, so it wins over a Joined member. In any other state nothing
      // happens and the subscription stays.
      when {
          call.mediaState == MediaConnectionState.Failed -> {
              cancel.element?.invoke()
              // Unlike the success path, failure also dispatches CallCleanup for the leg.
              invokeCallbackWithError(MediaTimeout(), callback)
              voiceAPIImpl.store.dispatch(Action(CallCleanup(legId)))
          }
          call.memberState.value is CoreMemberState.Joined -> {
              cancel.element?.invoke()
              // On success the callback gets the leg id as its second argument.
              callback(null, legId)
          }
      }
  }
}
