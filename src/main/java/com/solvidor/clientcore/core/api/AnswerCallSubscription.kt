/*
 * Factory handed to the store's subscribe call. It wraps an AnswerCallMediaStateHandler in a
 * StoredSubscription and passes on the leg id, caller callback and cancel cell, so the handler can
 * end its own subscription.
 */
package com.solvidor.clientcore.core.api

import com.solvidor.clientcore.redux.StoredSubscription
import kotlin.jvm.internal.Ref

internal class AnswerCallSubscription(
    private val voiceAPI: VoiceAPIImpl,
    private val legIdOrErr: String,
    private val callback: (Exception?) -> Unit,
    private val cancel: Ref.ObjectRef<(() -> Unit)?>
): () -> StoredSubscription {
    override fun invoke(): StoredSubscription {
        return StoredSubscription(AnswerCallMediaStateHandler(
            voiceAPI = voiceAPI,
            legIdOrErr = legIdOrErr,
            callback = callback,
            cancel = cancel
        ))
    }
}
