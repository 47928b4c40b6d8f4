/*
 * Defines an internal error whose message embeds a status code, giving ServiceNotAvailable:500
 * when none is passed.
 */
package com.solvidor.clientcore.core.api.errors

/**
 * toSolvidorError maps this to INTERNAL_ERROR, not NETWORK_ERROR like ServiceTempNotAvailable.
 */
class ServiceNotAvailable(statusCode: Int = 500): InternalError(
    "internal:error:service_no_available",
    "ServiceNotAvailable:$statusCode"
)
