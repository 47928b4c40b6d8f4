/*
 * Forwards a leg's DTMF digits to a listener for the call id supplied when it is invoked.
 */
package com.solvidor.clientcore.core.api

import kotlin.jvm.internal.Lambda

internal class DTMFUpdateNotifier(
    private val legId: String,
    private val digits: String
) : Lambda<Unit>(2), Function2<VoiceClientListener, String, Unit> {
    override fun invoke(listener: VoiceClientListener, callId: String) {
        listener.onDTMFUpdate(callId, legId, digits)
    }
}
