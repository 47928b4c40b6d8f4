/*
 * Exception type for the error argument of an HTTP client callback.
 */
package com.solvidor.clientcore.core.middlewares.http

class HTTPClientError(
    message: String = "",
    cause: Exception? = null
) : Exception(message, cause)
