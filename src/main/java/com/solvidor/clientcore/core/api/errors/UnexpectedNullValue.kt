package com.solvidor.clientcore.core.api.errors

/**
 * Error thrown when a value that must be present is null.
 */
class UnexpectedNullValue: InternalError(
    "internal:error:unexpected_null_value",
    "Unexpected null value"
)
