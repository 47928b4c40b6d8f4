package com.solvidor.chat

import com.solvidor.android_core.VGError
import com.solvidor.clientcore.core.api.errors.SolvidorError
import com.solvidor.clientcore.core.api.models.Member

/**
 * Forwards the member to the callback. SolvidorError is rewrapped as VGError; other exceptions pass
 * unchanged.
 */
internal class GetConversationMemberCallback(
    private val callback: (Exception?, Member?) -> Unit
) : (Exception?, Member?) -> Unit {
    override fun invoke(exception: Exception?, member: Member?) {
        callback.invoke(
            if (exception is SolvidorError) VGError(exception) else exception,
            member
        )
    }
}
