package com.solvidor.clientcore.core.middlewares.ws

/**
 * Connection options for the socket; reconnectionDelay is in seconds.
 */
data class SocketConfig(
    val query: String,
    val path: String,
    val reconnectionAttempts: Number = 5,
    val reconnectionDelay: Number = 2,
    val randomizationFactor: Number = 0.5,
    val forceNew: Boolean = true,
    val transports: Array<String> = arrayOf("polling", "websocket"),
)
