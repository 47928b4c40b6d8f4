/*
 * Action carrying a non-null session id and token; toString formats both through toMaskedString.
 */
package com.solvidor.clientcore.core.actions

import com.solvidor.clientcore.utils.toMaskedString

data class SocketSetSession(
    val sessionId: String,
    val token: String,
) : SocketActions {
    override fun toString(): String = toMaskedString(
        mapOf(
            "token" to token,
            "sessionId" to sessionId,
        )
    )
}
