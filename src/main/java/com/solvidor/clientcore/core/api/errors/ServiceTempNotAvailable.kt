package com.solvidor.clientcore.core.api.errors

/**
 * Error thrown when the server answers 503; it maps to a network error.
 */
class ServiceTempNotAvailable: InternalError(
    "internal:error:service_temp_not_available",
    "ServiceTempNotAvailable:503"
)
