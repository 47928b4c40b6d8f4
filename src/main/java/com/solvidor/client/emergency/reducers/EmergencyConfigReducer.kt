/*
 * Routes redux actions to EmergencyConfigState. reduce handles only bodies that are an
 * EmergencyConfigEvent, passing each of the four event types to the matching state.update
 * overload, and returns null for any other body.
 */
package com.solvidor.client.emergency.reducers

import com.solvidor.client.emergency.actions.DisableFailover
import com.solvidor.client.emergency.actions.EmergencyConfigEvent
import com.solvidor.client.emergency.actions.EnableFailover
import com.solvidor.client.emergency.actions.SetCurrentRegion
import com.solvidor.client.emergency.actions.SetEmergencyConfig
import com.solvidor.clientcore.core.logging.TopicLoggerAdapter
import com.solvidor.clientcore.redux.Action
import com.solvidor.clientcore.redux.Reducer

class EmergencyConfigReducer(
    logger: TopicLoggerAdapter?,
    state: EmergencyConfigState = EmergencyConfigState()
) : Reducer<EmergencyConfigState>(logger) {

    override var state: EmergencyConfigState = state

    override fun copyState() = state.copy()

    init {
        // Logs only when a logger was given.
        logger?.v { "STATE INIT: ${this.state}" }
    }

    override fun reduce(action: Action<*>, state: EmergencyConfigState): EmergencyConfigState? =
        when (val body = action.body) {
            is EmergencyConfigEvent -> {
                // This when is an expression with no else branch, so EmergencyConfigEvent must be
                // sealed. Any new subtype will not compile until it gets a branch here.
                when (body) {
                    is SetEmergencyConfig -> state.update(body)
                    is EnableFailover -> state.update(body)
                    is DisableFailover -> state.update(body)
                    is SetCurrentRegion -> state.update(body)
                }
            }
            else -> null
        }
}
