package com.solvidor.chat

import com.solvidor.android_core.VGError
import com.solvidor.clientcore.core.api.errors.SolvidorError

/**
 * Passes results to the caller's callback. A core SolvidorError becomes VGError; other exceptions
 * and the id pass unchanged.
 */
internal class CreateConversationCallback(
    private val callback: (Exception?, String?) -> Unit
) : (Exception?, String?) -> Unit {
    override fun invoke(exception: Exception?, conversationId: String?) {
        callback.invoke(
            if (exception is SolvidorError) VGError(exception) else exception,
            conversationId
        )
    }
}
