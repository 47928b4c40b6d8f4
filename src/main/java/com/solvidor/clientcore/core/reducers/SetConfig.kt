/*
 * A store action carrying the client's socket and API endpoints, its platform and SDK identity,
 * and its switches for invites, telemetry, media reconnection and noise suppression.
 */
package com.solvidor.clientcore.core.reducers

import com.solvidor.clientcore.redux.Actionable

data class SetConfig(
    val websocketUrl: String,
    val websocketPath: String,
    val apiUrl: String,
    val enableWebsocketInvites: Boolean,
    val osFamily: String,
    val osVersion: String,
    val sdkName: String,
    val rtcStatsTelemetry: Boolean,
    val autoReconnectMedia: Boolean,
    val enableNoiseSuppression: Boolean,
) : Actionable
