package com.solvidor.clientcore.core.api

import com.solvidor.clientcore.core.reducers.call.Call
import com.solvidor.clientcore.core.reducers.call.CallReducer
import kotlin.jvm.internal.Lambda

internal class CallChangeNotifier(
    private val impl: VoiceAPIImpl,
    private val cache: MutableMap<String, Call>
) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        val state = impl.store.getState(CallReducer::class)
        val rtcId = state.lastModified ?: return
        val call = state.calls[rtcId] ?: return
        val cached = cache[rtcId]

        // The cache is overwritten here, but cached still holds the prior copy for the checks
        // below. A first sighting only seeds the cache.
        cache[call.id] = call.copy()

        /* Onward processing will only happen if there's a cached record of the call and the events
        which have to be emitted are different */
        if (cached == null) return

        if (call.memberState != cached.memberState) {
            impl.onCallMemberChange(call)
        }

        // Media changes are reported only once a local description exists or isReconnect() holds.
        if (
            call.localMedia.localDescription != null ||
            call.isReconnect
        ) {
            // A change in leg state alone, with unchanged local media, also triggers
            // onCallMediaChange.
            if (
                call.localMedia != cached.localMedia ||
                call.legState != cached.legState
            ) {
                impl.onCallMediaChange(call)
            }
        }
    }
}
