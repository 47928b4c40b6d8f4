/*
 * A SessionConnectError whose code and message default to fixed invalid-token text and are also
 * passed up to the parent constructor.
 */
package com.solvidor.clientcore.core.actions

data class SessionInvalidTokenError(
    override val code: String = "session:error:invalid-token",
    override val message: String = "You provided an invalid token. Please provide a valid token."
) : SessionConnectError(code, message)
