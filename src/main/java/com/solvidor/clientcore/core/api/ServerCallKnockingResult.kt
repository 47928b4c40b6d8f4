/*
 * Completion for the knocking request that ServerCallSetup sends once media connects. A failure is
 * recorded in the store and then reported. A success starts watching the call until it joins or
 * its media fails.
 */
package com.solvidor.clientcore.core.api

import com.solvidor.clientcore.core.api.errors.invokeCallbackWithError
import com.solvidor.clientcore.core.reducers.call.Call
import com.solvidor.clientcore.core.reducers.call.CallReducer
import com.solvidor.clientcore.redux.Action

internal class ServerCallKnockingResult(
  private val voiceAPIImpl: VoiceAPIImpl,
  private val call: Call,
  private val callback: (Exception?, String?) -> Unit,
  private val cancel: kotlin.jvm.internal.Ref.ObjectRef<(() -> Unit)?>,
  private val legId: String
) : (Any?) -> Unit {
  override fun invoke(result: Any?) {
      if (result is Exception) {
          // The failure action is dispatched before the caller is told.
          voiceAPIImpl.store.dispatch(Action(CallKnockingRequestFailure(call.id, result)))
          invokeCallbackWithError(result, callback)
          return
      }
      // The new unsubscribe is stored in the shared reference, so the cancel in
      // ServerCallMediaWatcher removes this subscription.
      cancel.element = voiceAPIImpl.store.subscribe(
          CallReducer::class, ServerCallWatcher(call, cancel, callback, voiceAPIImpl, legId)
      )
  }
}
