package com.solvidor.client.emergency

import com.solvidor.clientcore.redux.Action
import com.solvidor.clientcore.redux.Actionable
import com.solvidor.clientcore.redux.Store

/**
 * The default implementation of the core client for the Emergency SDK.
 */
class EmergencyCoreClientImpl(
    private val store: Store,
    private val emergencyCallApi: EmergencyCallApi,
): EmergencyCoreClient,
    EmergencyCallApi by emergencyCallApi {

    /**
     * Dispatches an [Action] to the store.
     */
    override fun dispatch(action: Action<*>) {
        store.dispatch(action)
    }

    /**
     * Dispatches an [Actionable] to the store.
     */
    override fun dispatch(actionable: Actionable) {
        // The actionable is wrapped in a new Action and goes through the same store as
        // dispatch(Action).
        store.dispatch(Action(actionable))
    }
}
