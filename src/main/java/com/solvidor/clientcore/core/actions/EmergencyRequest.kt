/*
 * Adds emergency defaults to ApiRequest. Auth is the token held in EmergencyCallReducer state. The
 * host is the primary or secondary emergency region, chosen by currentRegion in
 * EmergencyConfigReducer. The store is read on every call, so changing currentRegion redirects
 * later requests. path is narrowed to EmergencyEndpoints.
 */
package com.solvidor.clientcore.core.actions

import com.solvidor.client.emergency.reducers.CurrentRegion
import com.solvidor.client.emergency.reducers.EmergencyCallReducer
import com.solvidor.client.emergency.reducers.EmergencyConfigReducer
import com.solvidor.clientcore.core.api.errors.InvalidReconnectTokenOrigin
import com.solvidor.clientcore.redux.Store

internal interface EmergencyRequest : ApiRequest {
    override fun getAuth(store: Store): String?
        = store.getState(EmergencyCallReducer::class).token

    @Throws(InvalidReconnectTokenOrigin::class)
    override fun getHost(store: Store): String =
        when (store.getState(EmergencyConfigReducer::class).currentRegion) {

            CurrentRegion.Primary -> store.getState(EmergencyConfigReducer::class).emergencyPrimaryRegion
            CurrentRegion.Secondary -> store.getState(EmergencyConfigReducer::class).emergencySecondaryRegion
        }

    override val path: EmergencyEndpoints
}
