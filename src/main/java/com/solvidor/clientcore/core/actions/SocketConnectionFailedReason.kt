package com.solvidor.clientcore.core.actions

/**
 * Socket connection disconnect reason
 */
enum class SocketConnectionFailedReason {
    ServerDisconnected,     // When the message is received from the server that needs to disconnect all the clients
    ClientDisconnected,     // When the client needs to disconnect
    ClientNetworkError,     // When the network is down or not available, etc.
    PingTimeout,            // When a ping times out
}
