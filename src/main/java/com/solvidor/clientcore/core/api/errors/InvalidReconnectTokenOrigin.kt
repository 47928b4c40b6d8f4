package com.solvidor.clientcore.core.api.errors

/**
 * Error thrown when the origin of a reconnect token is neither configured emergency region.
 */
class InvalidReconnectTokenOrigin: InternalError(
    "internal:error:invalid_reconnect_token_origin",
    "Reconnect token origin matches no configured region"
)
