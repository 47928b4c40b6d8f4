package com.solvidor.clientcore.core.middlewares.ws

/**
 * The websocket transport the core drives; status changes and incoming events come back through
 * the delegate.
 */
interface SocketClient {
    var delegate: SocketClientDelegate?

    fun connect(
        host: String,
        path: String,
        attempts: Number,
        delay: Number,
        randomizationFactor: Number,
        token: String,
        sessionId: String?,
        sessionConfig: String
    )

    fun disconnect()

    fun emit(eventName: String, body: Map<String, Any?>?, callback: (Exception?, String?) -> Unit)

    fun setConnectParamsSocketConfig(sessionId: String, token: String)

    fun setSocketSessionId(sessionId: String)

    fun setSocketToken(token: String)

    fun startVerifyResponseTimer(milliseconds: Number, callback: () -> Unit)
}
