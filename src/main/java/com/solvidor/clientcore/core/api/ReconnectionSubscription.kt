/*
 * Factory for the store subscription that watches one call's reconnection. It wraps a
 * ReconnectionCheck and passes on the store, call id, voice API, shared cancel cell and retry
 * counter, so that this state persists across updates.
 */
package com.solvidor.clientcore.core.api

import com.solvidor.clientcore.redux.Store
import com.solvidor.clientcore.redux.StoredSubscription
import kotlin.jvm.internal.Ref

internal class ReconnectionSubscription(
    private val store: Store,
    private val callId: String,
    private val cancel: Ref.ObjectRef<(() -> Unit)?>,
    private val cachedRetryCount: Ref.IntRef,
    private val voiceAPI: VoiceAPIImpl,
): () -> StoredSubscription {
    override fun invoke(): StoredSubscription {
        return StoredSubscription(ReconnectionCheck(
            store = store,
            callId = callId,
            cancel = cancel,
            cachedRetryCount = cachedRetryCount,
            voiceAPI = voiceAPI
        ))
    }
}
