/*
 * Runs on each CallReducer update while an answer is pending and decides when it is finished from
 * the leg's media connection state. Connected reports success, Failed or Closed reports
 * InboundCallFailed, and a missing call entry reports NoInviteFound. Each of these outcomes also
 * cancels the subscription through the shared cell. Any other state leaves it waiting for the next
 * update.
 */
package com.solvidor.clientcore.core.api

import com.solvidor.clientcore.core.api.errors.InboundCallFailed
import com.solvidor.clientcore.core.api.errors.NoInviteFound
import com.solvidor.clientcore.core.api.errors.invokeCallbackWithError
import com.solvidor.clientcore.core.middlewares.media.MediaConnectionState
import com.solvidor.clientcore.core.reducers.call.CallReducer
import kotlin.jvm.internal.Ref

internal class AnswerCallMediaStateHandler(
    private val voiceAPI: VoiceAPIImpl,
    private val legIdOrErr: String,
    private val callback: (Exception?) -> Unit,
    private val cancel: Ref.ObjectRef<(() -> Unit)?>
): (() -> Unit){
    override fun invoke() {
        when (voiceAPI.store.getState(CallReducer::class)
            .calls[legIdOrErr]?.mediaState) {
            MediaConnectionState.Connected -> {
                cancel.element?.invoke()
                callback(null)
            }
            MediaConnectionState.Failed, MediaConnectionState.Closed -> {
                cancel.element?.invoke()
                invokeCallbackWithError(InboundCallFailed(), callback)
            }
            // A leg id absent from calls lands here too, because the safe call yields null.
            null -> {
                invokeCallbackWithError(NoInviteFound(),callback)
                cancel.element?.invoke()
            }
            else -> {}
        }
    }
}
