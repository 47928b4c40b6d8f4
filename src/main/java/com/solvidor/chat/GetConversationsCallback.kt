package com.solvidor.chat

import com.solvidor.android_core.VGError
import com.solvidor.clientcore.core.api.errors.SolvidorError
import com.solvidor.clientcore.core.api.models.ConversationsPage

/**
 * Forwards the conversations page to the callback. SolvidorError is rewrapped as VGError; other
 * exceptions pass through unchanged.
 */
internal class GetConversationsCallback(
    private val callback: (Exception?, ConversationsPage?) -> Unit
) : (Exception?, ConversationsPage?) -> Unit {
    override fun invoke(exception: Exception?, page: ConversationsPage?) {
        callback.invoke(
            if (exception is SolvidorError) VGError(exception) else exception,
            page
        )
    }
}
