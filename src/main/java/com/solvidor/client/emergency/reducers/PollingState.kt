/*
 * Three polling states, of which only Active carries a value, its pollingPath.
 */
package com.solvidor.client.emergency.reducers

sealed class PollingState {
    data class Active(val pollingPath: String) : PollingState()
    object Inactive : PollingState()
    object RemoteDisconnected : PollingState()
}
