/*
 * Store subscriber that checks the call under callId on each change. It removes its own
 * subscription through the shared reference.
 */
package com.solvidor.clientcore.core.api

import com.solvidor.clientcore.core.conversation.LegState
import com.solvidor.clientcore.core.reducers.call.CallReducer

/**
 * Once the call's leg has started, stops watching and reports a completed reconnection
 */
internal class ReconnectCallCheck(
  private val voiceAPIImpl: VoiceAPIImpl,
  private val callId: String,
  private val once: kotlin.jvm.internal.Ref.ObjectRef<(() -> Unit)?>,
  private val callback: (Exception?) -> Unit
) : () -> Unit {
  override fun invoke() {
      val newCall = voiceAPIImpl.store.getState(CallReducer::class).calls[callId]
      // A missing call, or a leg not yet Started, keeps the subscription for the next change.
      if (newCall == null || newCall.legState.value !is LegState.Started) return

      once.element?.invoke()

      // For a call that is not a reconnect it unsubscribes without calling back.
      if (newCall.isReconnect) callback(null)
  }
}
