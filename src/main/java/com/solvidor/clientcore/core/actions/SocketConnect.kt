/*
 * Connect action with a token and a nullable session id; toString feeds both to toMaskedString,
 * with a null sessionId passed as "null".
 */
package com.solvidor.clientcore.core.actions

import com.solvidor.clientcore.utils.toMaskedString

data class SocketConnect(
    val token: String,
    val sessionId: String?,
) : SocketActions {
    override fun toString(): String = toMaskedString(
        mapOf(
            "token" to token,
            "sessionId" to sessionId.toString()
        )
    )
}
