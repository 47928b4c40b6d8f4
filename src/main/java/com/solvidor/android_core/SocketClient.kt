package com.solvidor.android_core

import com.solvidor.clientcore.core.actions.SocketConnectionFailedReason
import com.solvidor.clientcore.core.actions.SocketConnectionStatus
import com.solvidor.clientcore.core.actions.UnknownSocketEvent
import com.solvidor.clientcore.core.generateTimeStamp
import com.solvidor.clientcore.core.middlewares.ws.SocketClientDelegate
import com.solvidor.clientcore.core.middlewares.ws.SocketConfig
import io.socket.client.Ack
import io.socket.client.IO
import io.socket.client.Socket
import org.json.JSONObject
import java.net.URISyntaxException
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.ExecutorService

/**
 * To work with a socket, you need to have a delegate that will handle all [SocketClientDelegate] events.
 */
@InternalSolvidorAPI
class SocketClient(
    private val executor: ExecutorService,
    override var delegate: SocketClientDelegate? = null
) : com.solvidor.clientcore.core.middlewares.ws.SocketClient {
    /**
     * Non-null only after createSocket built and connected a socket. While it is set, connect()
     * returns early, and the setters only run while it is set.
     */
    private var socket: Socket? = null
    private lateinit var options: IO.Options
    private lateinit var token: String
    private var sessionId: String? = null

    /**
     * Setup method to create socket
     *
     * @param host     Host to connect to client
     * @param options  See [IO.Options].
     */
    private fun createSocket(host: String, options: IO.Options) {
        try {
            // A malformed host throws URISyntaxException here. this.socket then stays null, so a
            // later connect() can try again.
            val socket = IO.socket(host, options)
            // Listeners are registered before connect() so that no early connect or event is
            // missed.
            setupSubscriptions(socket)
            socket.connect()
            this.socket = socket
        } catch (e: URISyntaxException) {
            // nothing happens
        }
    }

    /**
     * Registers the socket and manager event listeners that forward events to the delegate.
     */
    private fun setupSubscriptions(socket: Socket) {
        // args[0] is the event name and args[1] its payload. Events without a JSONObject payload
        // are dropped and not acknowledged.
        socket.onAnyIncoming { args ->
            val type = args.getOrNull(0) as? String
            val event = args.getOrNull(1) as? JSONObject

            if (type == null || event == null) return@onAnyIncoming

            // A trailing Ack is answered at once on the socket's thread, before the delegate has
            // handled the event.
            val ack = args.lastOrNull() as? Ack
            ack?.call()

            // Writes the event name into the payload, so the delegate gets it inside the single
            // JSON string.
            event.put("type", type)
            // Delegate callbacks always run on the executor, never on the socket's own thread.
            executor.submit {
                val eventString = event.toString()
                delegate?.didReceiveNewSocketEvent(UnknownSocketEvent(eventString))
            }
        }

        socket.io().on("reconnect_failed") {
            executor.submit {
                delegate?.didReceiveNewSocketConnectionStatusEvent(
                    SocketConnectionStatus.Disconnected,
                    null,
                    generateTimeStamp(),
                    null
                )
            }
        }

        socket.io().on("reconnect_attempt") { args ->
            val delay = args[0]
            executor.submit {
                delegate?.didReceiveNewSocketConnectionStatusEvent(
                    SocketConnectionStatus.Reconnecting,
                    null,
                    generateTimeStamp(),
                    delay as? Int
                )
            }
        }

        socket.on("connect") {
            executor.submit {
                delegate?.didReceiveNewSocketConnectionStatusEvent(
                    SocketConnectionStatus.Connected,
                    null,
                    generateTimeStamp(),
                    null
                )
            }

        }

        socket.on("disconnect") { args ->
            val cause = args[0]
            // Only client- and server-initiated disconnects are reported as Disconnected. "ping
            // timeout" and any other cause produce no status here.
            when (cause) {
                "io client disconnect" -> {
                    executor.submit {
                        delegate?.didReceiveNewSocketConnectionStatusEvent(
                            SocketConnectionStatus.Disconnected,
                            SocketConnectionFailedReason.ClientDisconnected,
                            generateTimeStamp(),
                            null
                        )
                    }
                }
                "io server disconnect" -> {
                    executor.submit {
                        delegate?.didReceiveNewSocketConnectionStatusEvent(
                            SocketConnectionStatus.Disconnected,
                            SocketConnectionFailedReason.ServerDisconnected,
                            generateTimeStamp(),
                            null
                        )
                    }
                }
                "ping timeout" -> { }
            }
        }
    }

    /**
     * Update `Options` to be passed when creating `Socket`
     */
    private fun updateQuery() {
        // Replaces the whole query string, so any extra `query` passed to connect() is not kept.
        // Example: token "abc" and session "s1" give "token=abc&session_id=s1".
        var query = "token=${token}"

        sessionId?.let {
            query += "&session_id=${it}"
        }

        options.query = query
    }

    /**
     * Method to start connection to socket client
     *
     * @param host                  A fully qualified socket client URL (eg:"https://example.com")
     * @param path                  Same meaning as engine.io's path option (eg:"/my-app/")
     * @param reconnectionDelay     Same meaning as engine.io's reconnection delay option, in seconds.
     * @param reconnectionAttempts  Same meaning as engine.io's reconnection attempts option.
     * @param randomizationFactor   Same meaning as engine.io's randomization factor option.
     * @param token                 JWT used for request authentication.
     * @param sessionId             The id of the session to connect to, if any.
     * @param query                 additional query parameters
     */
    override fun connect(
        host: String,
        path: String,
        reconnectionAttempts: Number,
        reconnectionDelay: Number,
        randomizationFactor: Number,
        token: String,
        sessionId: String?,
        query: String
    ) {
        // A second connect() while a socket exists is ignored, including any new host or token.
        if (socket != null) return

        this.token = token
        this.sessionId = sessionId

        // reconnectionDelay is given in seconds here and converted to milliseconds by
        // toSocketIoOptions.
        options = SocketConfig(
            query,
            path,
            reconnectionAttempts = reconnectionAttempts,
            reconnectionDelay = reconnectionDelay,
            randomizationFactor = randomizationFactor
        ).toSocketIoOptions()

        createSocket(host, options)
    }

    /**
     * Method to disconnect the socket client.
     */
    override fun disconnect() {
        socket?.disconnect()
        // Clearing the socket lets the next connect() build a fresh one.
        socket = null
    }

    override fun emit(
        type: String,
        msg: Map<String, Any?>?,
        callback: (Exception?, String?) -> Unit
    ) {
        // Without a socket the message is silently dropped. A null msg is sent as an empty JSON
        // object. The server's ack reaches the callback on the executor, its first value as text.
        val socket = socket ?: return
        socket.emit(type, JSONObject(msg ?: mapOf<String, Any?>()), Ack { args ->
            executor.submit { callback(null, args.firstOrNull()?.toString()) }
        })
    }

    /**
     * Method to update the socket config
     *
     * @param sessionId  The id of the session where the user is trying to connect
     * @param token      JWT used for request authentication
     */
    override fun setConnectParamsSocketConfig(sessionId: String, token: String) {
        // This guard means updateQuery only runs after connect() has set the lateinit options and
        // token.
        if (socket == null) return
        this.sessionId = sessionId
        this.token = token
        updateQuery()
    }

    /**
     * Method to reset the sessionId of the socket to be retrieve upon reconnecting
     *
     * @param sessionId The new sessionId
     */
    override fun setSocketSessionId(sessionId: String) {
        if (socket == null) return
        this.sessionId = sessionId
        updateQuery()
    }

    /**
     * Method to reset the token of the socket to be used upon reconnecting
     *
     * @param token  JWT used for request authentication
     */
    override fun setSocketToken(token: String) {
        if (socket == null) return
        this.token = token
        updateQuery()
    }

    /**
     * Method to set start a new timer
     *
     * @param milliseconds Timer in milliseconds
     * @param callback Callback to call when timer finishes
     */
    override fun startVerifyResponseTimer(milliseconds: Number, callback: () -> Unit) {
        // Each call creates its own Timer. The callback is handed to the executor rather than run
        // on the timer thread.
        Timer("startVerifyResponseTimer", false)
            .schedule(object: TimerTask() {
                override fun run() { executor.submit { callback() } }
            }, milliseconds.toLong())
    }
}
