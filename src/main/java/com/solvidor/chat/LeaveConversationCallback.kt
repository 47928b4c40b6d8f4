package com.solvidor.chat

import com.solvidor.android_core.VGError
import com.solvidor.clientcore.core.api.errors.SolvidorError

/**
 * Forwards completion to the callback. SolvidorError is rewrapped as VGError; null means the leave
 * succeeded.
 */
internal class LeaveConversationCallback(
    private val callback: (Exception?) -> Unit
) : (Exception?) -> Unit {
    override fun invoke(exception: Exception?) {
        callback.invoke(
            if (exception is SolvidorError) VGError(exception) else exception
        )
    }
}
