/*
 * Sets the transport contract used by the HTTP middleware. request reports through its callback
 * either a client error or a response, and clear does nothing by default.
 */
package com.solvidor.clientcore.core.middlewares.http

interface HTTPClient {

    fun clear() {}

    fun request(
        verb: HTTPMethod,
        url: String,
        headers: Map<String, String>,
        body: String?,
        callback: (error: HTTPClientError?, response: HTTPClientResponse?) -> Unit
    )

    enum class HTTPMethod {
        GET,
        POST,
        DELETE,
        PUT,
        PATCH
    }
}

typealias HTTPClientCallback = (error: HTTPClientError?, response: HTTPClientResponse?) -> Unit
