/*
 * Sealed set of websocket endpoints, each returning a fixed colon-separated event type string from
 * type().
 */
package com.solvidor.clientcore.core.middlewares.ws

internal sealed class WSEndPoints {
    abstract fun type(): String

    data class Logout(val version: String = "") : WSEndPoints() {
        override fun type(): String = "session:logout"
    }

    data class UpdateToken(val version: String = "") : WSEndPoints() {
        override fun type(): String = "session:update-token"
    }
}
