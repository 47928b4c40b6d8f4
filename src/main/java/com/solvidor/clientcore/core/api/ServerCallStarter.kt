/*
 * Factory that wraps a ServerCallSetup for the given leg in a StoredSubscription, sharing the same
 * cancel reference and callback with it.
 */
package com.solvidor.clientcore.core.api

import com.solvidor.clientcore.redux.StoredSubscription

internal class ServerCallStarter(
  private val voiceAPIImpl: VoiceAPIImpl,
  private val legId: String,
  private val cancel: kotlin.jvm.internal.Ref.ObjectRef<(() -> Unit)?>,
  private val callback: (Exception?, String?) -> Unit
) : () -> StoredSubscription {
  override fun invoke(): StoredSubscription {
      return StoredSubscription(ServerCallSetup(voiceAPIImpl, legId, cancel, callback))
  }
}
