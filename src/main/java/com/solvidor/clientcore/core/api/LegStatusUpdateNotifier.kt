/*
 * Reports a leg's status to a listener.
 */
package com.solvidor.clientcore.core.api

import kotlin.jvm.internal.Lambda

internal class LegStatusUpdateNotifier(
    private val legId: String,
    private val status: String
) : Lambda<Unit>(2), Function2<VoiceClientListener, String, Unit> {
    override fun invoke(listener: VoiceClientListener, callId: String) {
        // The status string must exactly match a LegStatus constant name, such as "answered", or
        // valueOf throws.
        listener.onLegStatusUpdate(callId, legId, LegStatus.valueOf(status))
    }
}
