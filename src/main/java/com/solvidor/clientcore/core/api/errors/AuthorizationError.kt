package com.solvidor.clientcore.core.api.errors

/**
 * Error thrown when there is an issue authorizing the user.
 *
 * @param message Optional error message
 */
class AuthorizationError(
    message: String? = null
): InternalError(
    "internal:auth:authorization_error",
    "Authorization Error" + (message?.let { ": $it" } ?: "")
)
