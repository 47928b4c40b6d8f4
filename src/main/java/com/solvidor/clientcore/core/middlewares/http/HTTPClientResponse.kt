package com.solvidor.clientcore.core.middlewares.http

/**
 * A reply to an HTTP request. A null body is not the same as an empty one: the middleware
 * dispatches nothing for it.
 */
data class HTTPClientResponse(
    val statusCode: Int,
    val body: String?
)
