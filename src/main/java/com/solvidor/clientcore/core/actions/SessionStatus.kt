/*
 * Models a session as one of three states: None returns null for every field, Active requires id,
 * user and API key, and Inactive leaves all fields optional.
 */
package com.solvidor.clientcore.core.actions

import com.solvidor.clientcore.core.api.SessionErrorReason
import com.solvidor.clientcore.core.reducers.SessionUser

sealed class SessionStatus {
    abstract val id: String?
    abstract val user: SessionUser?
    abstract val apiKey: String?
    abstract val reason: SessionErrorReason?

    object None : SessionStatus() {
        override val id: String? get() = null
        override val user: SessionUser? get() = null
        override val apiKey: String? get() = null
        override val reason: SessionErrorReason? get() = null
    }

    /**
     * Reason defaults to null, but an active session may still carry one.
     */
    data class Active(override val id: String, override val user: SessionUser, override val reason: SessionErrorReason? = null, override val apiKey: String) : SessionStatus()
    /**
     * Every field defaults to null, so Inactive() alone is a bare inactive state.
     */
    data class Inactive(override val id: String? = null, override val user: SessionUser? = null, override val reason: SessionErrorReason? = null, override val apiKey: String? = null) : SessionStatus()
}
