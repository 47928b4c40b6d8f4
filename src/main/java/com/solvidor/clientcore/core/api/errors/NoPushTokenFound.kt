package com.solvidor.clientcore.core.api.errors

/**
 * Error thrown when no push token is given.
 */
class NoPushTokenFound: InternalError(
    "push:error:no_push_token_found",
    "No push token found"
)
