package com.solvidor.clientcore.core.api.errors

/**
 * Error thrown when there are more custom logger clients than the limit allows.
 *
 * @param provided The number of clients provided by the user.
 * @param limit The maximum number of clients allowed.
 */
class CustomLoggersLimitReached(
    provided: Int,
    limit: Int = 10
): InternalError(
    "internal:error:custom_loggers_limit_exceeded",
    "Exceeded Max number of Custom Client Loggers. Provided: $provided, Limit: $limit"
)
