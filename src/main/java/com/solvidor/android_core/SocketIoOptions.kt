/*
 * Converts a SocketConfig into socket.io client options by copying its fields, turning each number
 * into the type IO.Options expects and switching reconnection on.
 */
package com.solvidor.android_core

import com.solvidor.clientcore.core.middlewares.ws.SocketConfig
import io.socket.client.IO

/**
 * Creates a IO.Options from the [SocketConfig].
 */
internal fun SocketConfig.toSocketIoOptions(): IO.Options {
    val options = IO.Options()

    options.forceNew = forceNew
    options.path = path
    options.transports = transports
    options.query = query
    // Reconnection is on for every config; only the attempt count, delay and randomization vary.
    options.reconnection = true
    // toInt truncates, so 2.7 attempts becomes 2.
    options.reconnectionAttempts = reconnectionAttempts.toInt()
    // Seconds to milliseconds, so 2 becomes 2000 and 1.5 becomes 1500.
    options.reconnectionDelay = (reconnectionDelay.toDouble() * 1000).toLong()
    options.randomizationFactor = randomizationFactor.toDouble()

    return options
}
