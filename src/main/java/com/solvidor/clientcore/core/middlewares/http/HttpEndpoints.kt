package com.solvidor.clientcore.core.middlewares.http

/**
 * An HTTP endpoint; url() is the path appended to the request's host.
 */
interface HttpEndpoints {
    fun url(): String
}
