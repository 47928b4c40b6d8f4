/*
 * Drives a server call through media setup. On each change it looks up the call by legId and acts
 * on its media state. A connected media state unsubscribes and dispatches AppKnockingRequest,
 * whose completion continues the flow. A failed, closed or disconnected state unsubscribes and
 * dispatches CallCleanup.
 */
package com.solvidor.clientcore.core.api

import com.solvidor.clientcore.core.actions.AppKnockingRequest
import com.solvidor.clientcore.core.api.errors.MediaTimeout
import com.solvidor.clientcore.core.api.errors.invokeCallbackWithError
import com.solvidor.clientcore.core.conversation.PhoneChannelEndpoint
import com.solvidor.clientcore.core.middlewares.media.MediaConnectionState
import com.solvidor.clientcore.core.reducers.call.CallReducer
import com.solvidor.clientcore.redux.Action
import com.solvidor.clientcore.redux.ActionMeta

internal class ServerCallSetup(
  private val voiceAPIImpl: VoiceAPIImpl,
  private val legId: String,
  private val cancel: kotlin.jvm.internal.Ref.ObjectRef<(() -> Unit)?>,
  private val callback: (Exception?, String?) -> Unit
) : () -> Unit {
  override fun invoke() {
      // Until the store holds a call under legId there is nothing to check.
      val call = voiceAPIImpl.store.getState(CallReducer::class).calls[legId] ?: return

      // Other media states are ignored until a later change.
      when (call.mediaState) {
          MediaConnectionState.Connected -> {
              // This subscriber stops before the knocking request goes out, so a later state
              // change cannot reach this branch again.
              cancel.element?.invoke()
              // The endpoint comes from customData's "to" entry. If that entry is missing or not a
              // String, it becomes an empty string.
              voiceAPIImpl.store.dispatch(Action(
                  AppKnockingRequest(
                      call.from,
                      PhoneChannelEndpoint(call.customData?.get("to") as? String ?: ""),
                      legId,
                      call.customData,
                  ),
                  ActionMeta(
                      id = call.id,
                      completion = ServerCallKnockingResult(voiceAPIImpl, call, callback, cancel, legId)
                  )
              ))
          }
          // The caller gets MediaTimeout before the leg is cleaned up.
          MediaConnectionState.Failed -> {
              cancel.element?.invoke()
              invokeCallbackWithError(MediaTimeout(), callback)
              voiceAPIImpl.store.dispatch(Action(CallCleanup(legId)))
          }
          // These states log a warning and clean up, but the callback is never called.
          MediaConnectionState.Closed,
          MediaConnectionState.Disconnected -> {
              voiceAPIImpl.logger.w(message = UnexpectedTransitionMessage)
              cancel.element?.invoke()
              voiceAPIImpl.store.dispatch(Action(CallCleanup(legId)))
          }
          else -> Unit
      }
  }
}
