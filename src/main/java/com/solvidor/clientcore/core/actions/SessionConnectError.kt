/*
 * Sealed grouping of session connect failures, passing code and message on to SessionError.
 */
package com.solvidor.clientcore.core.actions

sealed class SessionConnectError(override val code: String, override val message: String) :
    SessionError(code, message)
