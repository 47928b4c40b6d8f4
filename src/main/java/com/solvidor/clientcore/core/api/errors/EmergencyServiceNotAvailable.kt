package com.solvidor.clientcore.core.api.errors

/**
 * The message defaults to the status, for example ServiceNotAvailable:500.
 */
class EmergencyServiceNotAvailable(
    statusCode: Int = 500,
    code: String = "emergency:error:service_not_available",
    message: String = "ServiceNotAvailable:$statusCode"
): InternalError(
    code,
    message
)
