package com.solvidor.clientcore.core.middlewares.http

/**
 * A reply to an HTTP request. The middleware decodes a null body as an empty one.
 */
data class HTTPClientResponse(
    val statusCode: Int,
    val body: String?
)
