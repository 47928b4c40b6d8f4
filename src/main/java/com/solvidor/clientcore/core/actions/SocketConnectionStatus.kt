/*
 * Socket connection states; entry order fixes each ordinal, from 0 to 2.
 */
package com.solvidor.clientcore.core.actions

/**
 * Socket Connection Status
 */
@Suppress("EnumEntryName")
enum class SocketConnectionStatus {
    Disconnected,
    Reconnecting,
    Connected,
}
