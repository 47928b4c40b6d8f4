package com.solvidor.clientcore.core.logging

import com.solvidor.clientcore.core.api.LoggingLevel
import com.solvidor.clientcore.core.middlewares.http.HTTPClient
import com.solvidor.clientcore.core.middlewares.http.HTTPClientCallback
import com.solvidor.clientcore.core.middlewares.http.HTTPClientError
import com.solvidor.clientcore.core.middlewares.http.HTTPClientResponse
import com.solvidor.clientcore.utils.maskAuthHeader

/**
 * A decorator for [HTTPClient] that adds logging capabilities to HTTP requests.
 *
 * This class wraps an existing [HTTPClient] and logs the request details (method, URL, headers, body)
 * and the response details upon completion.
 *
 * @param client The underlying [HTTPClient] implementation to delegate requests to.
 * @param logger The [LoggerAdapter] used for logging requests and responses.
 */
class HTTPClientLogger(
    private val client: HTTPClient,
    logger: LoggerAdapter
) : HTTPClient {

    private val logger = logger.withTopic(Topic.Http.Client)

    override fun request(
        verb: HTTPClient.HTTPMethod,
        url: String,
        headers: Map<String, String>,
        body: String?,
        callback: HTTPClientCallback
    ) {
        // Requests whose URL contains this host are logged at Verbose instead of Debug. The same
        // level is reused for the response, so both lines pass the same filters.
        val level = if (url.contains("https://hlg.tokbox.com")) LoggingLevel.Verbose else LoggingLevel.Debug
        logger.log(level) { "request() $verb $url\nheaders:${headers.maskAuthHeader()}\nbody:$body" }

        client.request(verb, url, headers, body) { err: HTTPClientError?, response: HTTPClientResponse? ->
            logger.log(level) { "request() callback response: $response error: $err" }
            // The caller's callback runs only after the response line has been logged.
            callback(err, response)
        }
    }
}
