/*
 * Runs on CallReducer updates for one call to drive its reconnection. Once the call is Connected,
 * it cancels its own subscription through the shared cell. While the call is Reconnecting, it
 * calls reconnectCall only when retryCount exceeds the last count acted on, which is kept in a
 * shared IntRef.
 */
package com.solvidor.clientcore.core.api

import com.solvidor.clientcore.core.reducers.call.CallConnectivityState
import com.solvidor.clientcore.core.reducers.call.CallReducer
import com.solvidor.clientcore.redux.Store
import kotlin.jvm.internal.Ref

internal class ReconnectionCheck(
    private val store: Store,
    private val callId: String,
    private val cancel: Ref.ObjectRef<(() -> Unit)?>,
    private val cachedRetryCount: Ref.IntRef,
    private val voiceAPI: VoiceAPIImpl,
): () -> Unit {
    override fun invoke() {
        store.getState(CallReducer::class)
            .calls[callId]?.let { state ->
            if(state.callConnectivityState is CallConnectivityState.Connected)
                cancel.element?.invoke()
            // Reconnect only once per new retry attempt
            (state.callConnectivityState as? CallConnectivityState.Reconnecting)?.let {
                // For example, with a cached count of 1 and a state retryCount of 2, reconnect
                // runs and the cache becomes 2; a repeated update with 2 is then ignored.
                it.retryCount.takeIf { it > cachedRetryCount.element }?.let {
                    cachedRetryCount.element = it
                    voiceAPI.reconnectCall(store, callId)
                }
            }
        }
    }
}
