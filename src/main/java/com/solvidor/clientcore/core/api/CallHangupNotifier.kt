/*
 * Passes a call's hangup to a listener, with the quality from the action and a reason held in a
 * shared reference.
 */
package com.solvidor.clientcore.core.api

import com.solvidor.clientcore.core.actions.RTCHangup
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

internal class CallHangupNotifier(
    private val hangup: RTCHangup,
    private val reason: Ref.ObjectRef<*>
) : Lambda<Unit>(2), Function2<VoiceClientListener, String, Unit> {
    override fun invoke(l: VoiceClientListener, callId: String) {
        // The reason is read at call time and must be a HangupReason by then.
        l.onCallHangup(callId, hangup.quality, reason.element as HangupReason)
    }
}
