/*
 * Implements the core HTTPClient with OkHttp. Each request turns the verb, URL, headers and body
 * into an OkHttp Request and enqueues it. The outcome is handed to the caller's callback on the
 * supplied executor rather than on OkHttp's thread. Every call goes through UserAgentInterceptor
 * built from sdkName and has a 60-second read timeout.
 */
package com.solvidor.android_core

import com.solvidor.clientcore.core.middlewares.http.HTTPClient
import com.solvidor.clientcore.core.middlewares.http.HTTPClient.HTTPMethod
import com.solvidor.clientcore.core.middlewares.http.HTTPClientError
import com.solvidor.clientcore.core.middlewares.http.HTTPClientResponse
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import java.io.IOException
import java.util.concurrent.ExecutorService
import java.util.concurrent.TimeUnit

@InternalSolvidorAPI
class BasicHTTPClient(private val executor: ExecutorService, sdkName: String): HTTPClient {
    private val client = OkHttpClient
        .Builder()
        .addInterceptor(UserAgentInterceptor(sdkName))
        .readTimeout(60, TimeUnit.SECONDS)
        .build()

    /**
     * Cancels all queued and running calls; OkHttp reports cancelled calls through onFailure, so
     * their callbacks still run with an error.
     */
    override fun clear() {
        client.dispatcher.cancelAll()
    }

    override fun request(
        verb: HTTPMethod,
        url: String,
        headers: Map<String, String>,
        body: String?,
        callback: (HTTPClientError?, HTTPClientResponse?) -> Unit
    ) {
        val requestBuilder = Request.Builder().url(url)
        headers.forEach {
            requestBuilder.addHeader(it.key, it.value)
        }
        // Bodies are sent as UTF-8 JSON, a null one as empty. GET and DELETE never send the body.
        when (verb) {
            HTTPMethod.POST -> body.orEmpty().let {
                requestBuilder.post(it.toRequestBody(JSON))
            }

            HTTPMethod.PUT -> body.orEmpty().let {
                requestBuilder.put(it.toRequestBody(JSON))
            }

            HTTPMethod.PATCH -> body.orEmpty().let {
                requestBuilder.patch(it.toRequestBody(JSON))
            }

            HTTPMethod.GET -> {
                requestBuilder.get()
            }

            HTTPMethod.DELETE -> {
                requestBuilder.delete()
            }
        }

        client.newCall(requestBuilder.build()).enqueue(object : Callback {
            // A failure without a message is reported with an empty string, alongside the original
            // exception.
            override fun onFailure(call: okhttp3.Call, error: IOException) {
                executor.execute {
                    callback(
                        HTTPClientError(
                            error.message ?: "",
                            error,
                        ),
                        null
                    )
                }
            }

            // Every HTTP status, including 4xx and 5xx, arrives as a response rather than an
            // error. The body is read to a string inside the executor task, which consumes it.
            override fun onResponse(call: okhttp3.Call, response: Response) {
                executor.execute {
                    callback(
                        null,
                        HTTPClientResponse(
                            statusCode = response.code,
                            body = response.body?.string(),
                        ),
                    )
                }
            }
        })
    }

    companion object {
        /**
         * The same media type is used for every POST, PUT and PATCH body.
         */
        val JSON: MediaType = "application/json; charset=utf-8".toMediaType()
    }
}
