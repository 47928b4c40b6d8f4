package com.solvidor.android_core

import com.solvidor.client.emergency.EmergencyClientConfig
import com.solvidor.client.emergency.EmergencyClientConfigRegion
import com.solvidor.clientcore.core.api.ClientConfig
import com.solvidor.clientcore.core.api.ClientConfigRegion
import com.solvidor.clientcore.core.api.DefaultConfig

open class VGClientConfig(region: ClientConfigRegion = DefaultConfig.REGION) {
    /**
     * Both configs are built once from region. The mutable properties below only copy their
     * defaults, so assigning those properties never changes coreConfig or emergencyCoreConfig.
     */
    internal val coreConfig = ClientConfig.config(
        region = region,
        platform = "android",
        androidApiLevel = "Generic Android API Level",
        iOSOSVersion = ""
    )

    internal val emergencyCoreConfig = EmergencyClientConfig(
        region = EmergencyClientConfigRegion(region),
        osFamily = "android",
        osRevision = "Generic Android API Level",
        sdkName = ""
    )

    /**
     * Solvidor's API URL.
     */
    var apiUrl: String = coreConfig.apiUrl
    /**
     * Sets the Solvidor It Middleware WebSocket URL.
     */
    var websocketUrl: String = coreConfig.websocketUrl
    /**
     * Sets the Solvidor It Middleware WebSocket path.
     */
    var websocketPath: String = coreConfig.websocketPath
    /**
     * Flag to enables WebSocket invites.
     */
    @Suppress("MemberVisibilityCanBePrivate")
    var enableWebsocketInvites: Boolean = coreConfig.enableWebsocketInvites
    /**
     * Flag to enable RTC Stats telemetry
     */
    var rtcStatsTelemetry: Boolean = coreConfig.rtcStatsTelemetry
    /**
     * Flag to automatically reconnect the media on Network change.
     */
    var autoReconnectMedia: Boolean = coreConfig.autoReconnectMedia

    /**
     * Noise Suppression Feature Flag
     */
    var enableNoiseSuppression: Boolean = coreConfig.enableNoiseSuppression

    // Configuration for Emergency Calls
    /**
     * Sets the Emergency Call Primary Region.
     */
    var emergencyPrimaryRegion: String = emergencyCoreConfig.emergencyPrimaryRegion
    /**
     * Sets the Emergency Call Secondary Region.
     */
    var emergencySecondaryRegion: String = emergencyCoreConfig.emergencySecondaryRegion
}
