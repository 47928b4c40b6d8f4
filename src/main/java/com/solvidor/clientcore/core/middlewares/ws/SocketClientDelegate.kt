/*
 * Receives callbacks from a SocketClient: connection status changes, with an optional failure
 * reason and retry number, and each incoming event as an UnknownSocketEvent.
 */
package com.solvidor.clientcore.core.middlewares.ws

import com.solvidor.clientcore.core.actions.SocketConnectionFailedReason
import com.solvidor.clientcore.core.actions.SocketConnectionStatus
import com.solvidor.clientcore.core.actions.UnknownSocketEvent

interface SocketClientDelegate {
    fun didReceiveNewSocketConnectionStatusEvent(
        type: SocketConnectionStatus,
        reason: SocketConnectionFailedReason?,
        timestamp: Number,
        retryNumber: Int?,
    )

    fun didReceiveNewSocketEvent(event: UnknownSocketEvent)
}
