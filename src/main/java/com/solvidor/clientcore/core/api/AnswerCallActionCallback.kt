/*
 * Handles the result of the inbound call setup action: a String leg id starts a CallReducer
 * subscription that waits for that leg's media to settle, and any other value reports
 * InboundCallFailed to the caller. The subscription gets a shared reference cell holding its own
 * cancel function, so it can unsubscribe itself later.
 */
package com.solvidor.clientcore.core.api

import com.solvidor.clientcore.core.api.errors.InboundCallFailed
import com.solvidor.clientcore.core.api.errors.invokeCallbackWithError
import com.solvidor.clientcore.core.reducers.call.CallReducer
import kotlin.jvm.internal.Ref

internal class AnswerCallActionCallback(
    private val voiceAPI: VoiceAPIImpl,
    private val callback: (Exception?) -> Unit
): (Any?) -> Unit {
    override fun invoke(legIdOrErr: Any?) {
        if (legIdOrErr is String) {
            // Filled in once subscribed, so the subscription can cancel itself
            val cancel = Ref.ObjectRef<(() -> Unit)?>()
            cancel.element = voiceAPI.store.subscribe(
                CallReducer::class,
                AnswerCallSubscription(
                    voiceAPI = voiceAPI,
                    legIdOrErr = legIdOrErr,
                    callback = callback,
                    cancel = cancel
                )
            )
        } else {
            invokeCallbackWithError(
                error = InboundCallFailed(legIdOrErr as? Exception),
                callback = callback
            )
        }
    }
}
