/*
 * Store extensions that read the session reducer's current status and return the active user,
 * otherwise sending a no-active-session error to the caller's callback.
 */
package com.solvidor.clientcore.utils

import com.solvidor.clientcore.core.actions.SessionNoActiveSessionError
import com.solvidor.clientcore.core.actions.SessionStatus
import com.solvidor.clientcore.core.api.errors.invokeCallbackWithError
import com.solvidor.clientcore.core.reducers.SessionReducer
import com.solvidor.clientcore.core.reducers.SessionUser
import com.solvidor.clientcore.redux.Store

fun <T> Store.getSessionUserOrError(callback: (Exception?, T?) -> Unit): SessionUser? {
    return when(val sessionStatus = getState(SessionReducer::class).sessionStatus.value) {
        is SessionStatus.Active -> sessionStatus.user
        else -> {
            invokeCallbackWithError(SessionNoActiveSessionError(), callback)
            null
        }
    }
}

/**
 * Adapts a one-argument callback to the generic form and discards the second value.
 */
fun Store.getSessionUserOrError(callback: (Exception?) -> Unit): SessionUser? = getSessionUserOrError { error: Exception?, _: Any? -> callback(error) }
