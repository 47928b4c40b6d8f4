package com.solvidor.clientcore.core.api

/**
 * Configuration of the core client for a region.
 */
class ClientConfig private constructor(
    val apiUrl: String,
    val websocketUrl: String,
    val websocketPath: String,
    val enableWebsocketInvites: Boolean,
    val rtcStatsTelemetry: Boolean,
    val autoReconnectMedia: Boolean,
    val enableNoiseSuppression: Boolean,
    val osFamily: String,
    val osRevision: String,
) {
    companion object {
        /**
         * System property that, when set (e.g. "http://127.0.0.1:8080"), replaces the region's
         * hosts, so every region reaches that server.
         */
        const val SERVER_PROPERTY = "solvidor.server"

        /**
         * The region's hosts, unless the [SERVER_PROPERTY] setting names another server.
         */
        fun config(
            region: ClientConfigRegion,
            platform: String,
            androidApiLevel: String,
            iOSOSVersion: String,
        ): ClientConfig {
            val name = region.name.lowercase()
            val server = System.getProperty(SERVER_PROPERTY)
            return ClientConfig(
                apiUrl = server ?: "https://api-$name-1.example",
                websocketUrl = server ?: "wss://ws-$name-1.example",
                websocketPath = "/socket.io",
                enableWebsocketInvites = false,
                rtcStatsTelemetry = false,
                autoReconnectMedia = true,
                enableNoiseSuppression = false,
                osFamily = platform,
                osRevision = if (platform == "android") androidApiLevel else iOSOSVersion,
            )
        }
    }
}
