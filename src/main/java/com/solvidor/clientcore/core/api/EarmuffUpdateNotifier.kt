/*
 * Passes a leg's earmuff status, fixed at construction, to a listener for whichever call id it is
 * invoked with.
 */
package com.solvidor.clientcore.core.api

import kotlin.jvm.internal.Lambda

internal class EarmuffUpdateNotifier(
    private val legId: String,
    private val earmuffStatus: Boolean
) : Lambda<Unit>(2), Function2<VoiceClientListener, String, Unit> {
    override fun invoke(listener: VoiceClientListener, callId: String) {
        listener.onEarmuffUpdate(callId, legId, earmuffStatus)
    }
}
