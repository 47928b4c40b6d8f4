package com.solvidor.chat

import com.solvidor.android_core.VGError
import com.solvidor.clientcore.core.api.errors.SolvidorError

/**
 * Passes results to the callback. SolvidorError becomes VGError; other exceptions and the string
 * pass unchanged.
 */
internal class SendMessageCustomEventCallback(
    private val callback: (Exception?, String?) -> Unit
) : (Exception?, String?) -> Unit {
    override fun invoke(exception: Exception?, timestamp: String?) {
        callback.invoke(
            if (exception is SolvidorError) VGError(exception) else exception,
            timestamp
        )
    }
}
