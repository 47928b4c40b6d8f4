/*
 * Bundles two region names, a telemetry flag, and OS and SDK strings into an event that is both an
 * EmergencyConfigEvent and an Actionable.
 */
package com.solvidor.client.emergency.actions

import com.solvidor.clientcore.redux.Actionable

data class SetEmergencyConfig(
    val emergencyPrimaryRegion: String,
    val emergencySecondaryRegion: String,
    val rtcStatsTelemetry: Boolean,
    val osFamily: String,
    val osRevision: String,
    val sdkName: String,
) : EmergencyConfigEvent, Actionable
