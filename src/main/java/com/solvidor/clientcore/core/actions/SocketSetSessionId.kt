/*
 * Socket action that carries a session id.
 */
package com.solvidor.clientcore.core.actions

import com.solvidor.clientcore.utils.toMaskedString

internal data class SocketSetSessionId(val sessionId: String) : SocketActions {
    /**
     * Builds the string through toMaskedString from the sessionId entry, not the data-class
     * default.
     */
    override fun toString() = toMaskedString(mapOf("sessionId" to sessionId))
}
