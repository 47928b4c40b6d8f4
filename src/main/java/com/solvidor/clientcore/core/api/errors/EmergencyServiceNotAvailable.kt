package com.solvidor.clientcore.core.api.errors

/**
 * Code has no default, so callers omitting statusCode must pass code by name.
 */
class EmergencyServiceNotAvailable(statusCode: Int = 500, code: String): InternalError(
    code,
    "ServiceNotAvailable:$statusCode"
)
