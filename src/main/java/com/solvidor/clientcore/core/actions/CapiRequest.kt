/*
 * Conversation API requests use the session token as auth and derive their HTTP host from the
 * configured websocket host.
 */
package com.solvidor.clientcore.core.actions

import com.solvidor.clientcore.core.api.errors.UnexpectedNullValue
import com.solvidor.clientcore.core.middlewares.http.CapiEndpoints
import com.solvidor.clientcore.core.reducers.ConfigReducer
import com.solvidor.clientcore.core.reducers.SessionReducer
import com.solvidor.clientcore.redux.Store

/**
 * CapiRequest interface for implementing Conversation API HTTP requests
 */
interface CapiRequest: ApiRequest {
    override val path: CapiEndpoints

    override fun getAuth(store: Store) = store.getState(SessionReducer::class).token

    @Throws(UnexpectedNullValue::class)
    override fun getHost(store: Store) = store.getState(ConfigReducer::class).wsHost?.replace("wss", "https") ?: throw UnexpectedNullValue()
}
