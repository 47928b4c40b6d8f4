/*
 * Keeps the emergency region settings and the failover flag, changed in place by one update
 * overload per action. Each overload returns this same instance, except that a SetCurrentRegion
 * naming the region already current yields null.
 */
package com.solvidor.client.emergency.reducers

import com.solvidor.client.emergency.actions.DisableFailover
import com.solvidor.client.emergency.actions.EnableFailover
import com.solvidor.client.emergency.actions.SetCurrentRegion
import com.solvidor.client.emergency.actions.SetEmergencyConfig

data class EmergencyConfigState(
    var emergencyPrimaryRegion: String = "",
    var emergencySecondaryRegion: String = "",
    var rtcStatsTelemetry: Boolean = true,
    var osFamily: String? = null,
    var osRevision: String? = null,
    var sdkName: String? = null,
    internal var currentRegion : CurrentRegion = CurrentRegion.Primary,
    internal var isFailoverEnabled : Boolean = false
) {

    /**
     * Copies all six configuration fields from the action and leaves currentRegion and the
     * failover flag unchanged.
     */
    fun update(action: SetEmergencyConfig): EmergencyConfigState {
        emergencyPrimaryRegion = action.emergencyPrimaryRegion
        emergencySecondaryRegion = action.emergencySecondaryRegion
        rtcStatsTelemetry = action.rtcStatsTelemetry
        osFamily = action.osFamily
        osRevision = action.osRevision
        sdkName = action.sdkName
        return this
    }

    /**
     * Flips the region on every call, even when failover is already on, so Primary becomes
     * Secondary and a second call goes back to Primary.
     */
    fun update(action: EnableFailover): EmergencyConfigState {
        isFailoverEnabled = true
        currentRegion = when (currentRegion) {
            CurrentRegion.Primary -> CurrentRegion.Secondary
            CurrentRegion.Secondary -> CurrentRegion.Primary
        }
        return this
    }

    /**
     * Only clears the flag; currentRegion stays on whichever region the last switch chose.
     */
    fun update(action: DisableFailover): EmergencyConfigState {
        isFailoverEnabled = false
        return this
    }

    // Returns null when the region is already current.
    fun update(action: SetCurrentRegion): EmergencyConfigState? {
        return when (currentRegion) {
            action.region -> null
            else -> {
                currentRegion = action.region
                this
            }
        }
    }
}
