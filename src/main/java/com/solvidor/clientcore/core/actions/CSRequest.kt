/*
 * Store-backed defaults for Conversation Service requests: paths are limited to CSEndPoints, auth
 * is the session token, and the host comes from config.
 */
package com.solvidor.clientcore.core.actions

import com.solvidor.clientcore.core.api.errors.UnexpectedNullValue
import com.solvidor.clientcore.core.middlewares.http.CSEndPoints
import com.solvidor.clientcore.core.reducers.ConfigReducer
import com.solvidor.clientcore.core.reducers.SessionReducer
import com.solvidor.clientcore.core.reducers.SessionState
import com.solvidor.clientcore.redux.Store

/**
 * CSRequest interface for implementing Conversation Service HTTP requests
 */
interface CSRequest: ApiRequest {
    override val path: CSEndPoints

    override fun getAuth(store: Store) = store.getState(SessionReducer::class).token

    /**
     * Throws UnexpectedNullValue when httpHost is unset, so config must be loaded before any
     * request resolves its host.
     */
    @Throws(UnexpectedNullValue::class)
    override fun getHost(store: Store) = store.getState(ConfigReducer::class).httpHost ?: throw UnexpectedNullValue()
}
