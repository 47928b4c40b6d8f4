/*
 * Turns dispatched actions into new emergency call states. reduce looks at the action's body and
 * sends each known emergency call event to the matching EmergencyCallState.update overload. A
 * media connection state update is sent the same way. Any other body gives null. The held state
 * starts from initialState and is logged once when the reducer is built.
 */
package com.solvidor.client.emergency.reducers

import com.solvidor.client.emergency.actions.EmergencyCallCleanup
import com.solvidor.client.emergency.actions.EmergencyCallCreate
import com.solvidor.client.emergency.actions.EmergencyCallEvent
import com.solvidor.client.emergency.actions.EmergencyCallLocalHangupFailed
import com.solvidor.client.emergency.actions.EmergencyCallLocalHangupStarted
import com.solvidor.client.emergency.actions.EmergencyCallReconnected
import com.solvidor.client.emergency.actions.EmergencyCallRemoteDisconnected
import com.solvidor.client.emergency.actions.PresenceCounterAction
import com.solvidor.client.emergency.actions.ReconnectEmergencyCall
import com.solvidor.client.emergency.actions.SetupEmergencyCall
import com.solvidor.client.emergency.actions.StartPolling
import com.solvidor.client.emergency.actions.StopPolling
import com.solvidor.clientcore.core.actions.MediaConnectionStateUpdate
import com.solvidor.clientcore.core.actions.MediaEvent
import com.solvidor.clientcore.core.logging.TopicLoggerAdapter
import com.solvidor.clientcore.redux.Action
import com.solvidor.clientcore.redux.Reducer

internal class EmergencyCallReducer(
    logger: TopicLoggerAdapter?,
    initialState: EmergencyCallState = EmergencyCallState(),
) : Reducer<EmergencyCallState>(logger) {
    /**
     * Marked final, so subclasses cannot override this property again.
     */
    override final var state = initialState
    init {
        // Runs only when a logger is given, because of the safe call.
        logger?.v { "STATE INIT: $state" }
    }

    /**
     * Returns the current state instance itself; no new object is made here.
     */
    override fun copyState() = state

    /**
     * Works on the state passed in, which need not be this.state.
     */
    override fun reduce(action: Action<*>, state: EmergencyCallState): EmergencyCallState? {

        val rtcEvent = action.body
        if (rtcEvent is EmergencyCallEvent) {
            // Each branch returns at once. An emergency call event not listed here gives null and
            // never reaches the media check below.
            return when (rtcEvent) {
                is EmergencyCallCreate -> state.update(rtcEvent)
                is EmergencyCallCleanup -> state.update(rtcEvent)
                is SetupEmergencyCall -> state.update(rtcEvent)
                is ReconnectEmergencyCall -> state.update(rtcEvent)
                is EmergencyCallReconnected -> state.update(rtcEvent)
                is PresenceCounterAction -> state.update(rtcEvent)
                is EmergencyCallRemoteDisconnected -> state.update(rtcEvent)
                is StartPolling -> state.update(rtcEvent)
                is StopPolling -> state.update(rtcEvent)
                is EmergencyCallLocalHangupStarted -> state.update(rtcEvent)
                is EmergencyCallLocalHangupFailed -> state.update(rtcEvent)
                else -> null
            }
        }

        // Both type checks must hold. A MediaEvent that is not a MediaConnectionStateUpdate falls
        // through to null.
        if (rtcEvent is MediaEvent && rtcEvent is MediaConnectionStateUpdate) {
            return state.update(rtcEvent)
        }
        return null
    }
}
