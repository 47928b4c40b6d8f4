/*
 * Reports a leg's transfer to a listener.
 */
package com.solvidor.clientcore.core.api

import kotlin.jvm.internal.Lambda

internal class CallTransferNotifier(
    private val legId: String,
    private val conversationId: String
) : Lambda<Unit>(2), Function2<VoiceClientListener, String, Unit> {
    override fun invoke(l: VoiceClientListener, callId: String) {
        // If the call id equals the leg id, the call is reported as transferred to the
        // conversation; otherwise that leg is reported as answered.
        if (callId == legId) {
            l.onCallTransfer(callId, conversationId)
        } else {
            l.onLegStatusUpdate(callId, legId, LegStatus.answered)
        }
    }
}
