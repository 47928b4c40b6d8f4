/*
 * Each run looks at the most recently modified call in the call store and turns a change in the
 * kind of its connectivity state into listener callbacks, starting media reconnection when the
 * config allows it. A per-call snapshot map, passed in by the creator, holds the previous state,
 * so the first sighting of a call only fills the snapshot.
 */
package com.solvidor.clientcore.core.api

import com.solvidor.clientcore.core.conversation.LegState
import com.solvidor.clientcore.core.reducers.ConfigReducer
import com.solvidor.clientcore.core.reducers.call.Call
import com.solvidor.clientcore.core.reducers.call.CallConnectivityState
import com.solvidor.clientcore.core.reducers.call.CallReducer
import kotlin.jvm.internal.Lambda

internal class CallConnectivityNotifier(
    private val impl: VoiceAPIImpl,
    private val cache: MutableMap<String, Call>
) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        val state = impl.store.getState(CallReducer::class)

        val rtcId = state.lastModified ?: return
        // Calls whose leg has completed are skipped, and their snapshot is left untouched.
        val call = state.calls[rtcId]
            ?.takeUnless { it.legState.value is LegState.Completed }
            ?: return
        val cached = cache[rtcId]

        /* Only notify when there is a cached call whose connectivity state has changed */
        if (cached != null && cached.callConnectivityState::class != call.callConnectivityState::class) {
            // Only the class is compared, so a change inside Reconnecting fires nothing, while
            // Connected to Reconnecting does.
            when (call.callConnectivityState) {
                is CallConnectivityState.Reconnecting -> {
                    // With autoReconnectMedia off, neither the callback nor the reconnection runs.
                    if (impl.store.getState(ConfigReducer::class).autoReconnectMedia) {
                        impl._listener?.apply { onCallMediaReconnecting(call.id) }
                        // This runs even when no listener is set.
                        impl.handleCallReconnection(impl.store, call.id)
                    }
                }
                CallConnectivityState.Disconnected -> {
                    impl._listener?.apply {
                        onCallMediaDisconnect(
                            callId = call.id,
                            reason = CallDisconnectReason.networkChange
                        )
                    }
                }
                CallConnectivityState.Connected -> {
                    impl._listener?.apply {
                        // New to Connected reports nothing; only the end of a reconnect is
                        // reported.
                        if (cached.callConnectivityState is CallConnectivityState.Reconnecting) {
                            onCallMediaReconnection(call.id)
                        }
                    }
                }
                CallConnectivityState.New -> {}
            }
        }
        // Saved after the checks, so the next run compares against this state.
        cache[rtcId] = call.copy()
    }
}
