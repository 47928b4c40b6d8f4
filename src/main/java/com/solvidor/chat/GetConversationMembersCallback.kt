package com.solvidor.chat

import com.solvidor.android_core.VGError
import com.solvidor.clientcore.core.api.errors.SolvidorError
import com.solvidor.clientcore.core.api.models.MembersPage

/**
 * Forwards the members page to the callback. SolvidorError is rewrapped as VGError; other exceptions
 * pass unchanged.
 */
internal class GetConversationMembersCallback(
    private val callback: (Exception?, MembersPage?) -> Unit
) : (Exception?, MembersPage?) -> Unit {
    override fun invoke(exception: Exception?, page: MembersPage?) {
        callback.invoke(
            if (exception is SolvidorError) VGError(exception) else exception,
            page
        )
    }
}
