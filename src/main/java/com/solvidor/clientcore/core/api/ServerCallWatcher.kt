/*
 * Factory, built by ServerCallKnockingResult, that wraps a ServerCallMediaWatcher in a
 * StoredSubscription. It passes on the call, the shared cancel reference, the callback and the leg
 * id.
 */
package com.solvidor.clientcore.core.api

import com.solvidor.clientcore.core.reducers.call.Call
import com.solvidor.clientcore.redux.StoredSubscription

internal class ServerCallWatcher(
  private val call: Call,
  private val cancel: kotlin.jvm.internal.Ref.ObjectRef<(() -> Unit)?>,
  private val callback: (Exception?, String?) -> Unit,
  private val voiceAPIImpl: VoiceAPIImpl,
  private val legId: String
) : () -> StoredSubscription {
  override fun invoke(): StoredSubscription {
      return StoredSubscription(ServerCallMediaWatcher(call, cancel, callback, voiceAPIImpl, legId))
  }
}
