package com.solvidor.clientcore.core.actions

/**
 * An error representing an invalid user.
 * @property code The error code for the invalid user error.
 * @property message The error message describing the invalid user error.
 */
internal data class UserInvalidUserError(
    override val code: String = "user:error:invalid-user",
    override val message: String = "You provided an invalid user. Please provide a valid user."
) : SessionConnectError(code, message)
