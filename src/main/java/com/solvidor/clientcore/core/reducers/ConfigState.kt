package com.solvidor.clientcore.core.reducers

/**
 * Hosts stay null until a config is set.
 */
data class ConfigState(
    var wsHost: String? = null,
    var wsPath: String? = null,
    var httpHost: String? = null,
    var enableWsInvites: Boolean = false,
    var osFamily: String? = null,
    var osRevision: String? = null,
    var sdkName: String? = null,
    var rtcStatsTelemetry: Boolean = false,
    var autoReconnectMedia: Boolean = false,
    var enableNoiseSuppression: Boolean = false,
)
