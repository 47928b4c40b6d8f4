package com.solvidor.clientcore.core.middlewares.media

/**
 * Connection state of a call's media; Unknown when the media client has no connection for the id.
 */
enum class MediaConnectionState {
    New,
    Connecting,
    Connected,
    Disconnected,
    Failed,
    Closed,
    Unknown,
}
