package com.solvidor.clientcore.core.reducers.call

/**
 * Connectivity of a call's media across automatic reconnection.
 */
sealed class CallConnectivityState {
    object New : CallConnectivityState()
    object Connected : CallConnectivityState()
    object Disconnected : CallConnectivityState()
    data class Reconnecting(val retryCount: Int) : CallConnectivityState()
}
