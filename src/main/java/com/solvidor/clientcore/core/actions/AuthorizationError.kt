/*
 * Session connect error for denied permission, defaulting to a code and a token-related message.
 */
package com.solvidor.clientcore.core.actions

internal data class AuthorizationError(
    override val code: String = "system:error:permission",
    override val message: String = "Permission denied. Please provide a valid token."
): SessionConnectError(code, message)
