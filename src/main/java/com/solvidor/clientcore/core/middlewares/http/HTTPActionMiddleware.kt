/*
 * Turns an action carrying an ApiRequest into an HTTP call and turns the outcome back into store
 * actions. Each action first goes down the chain. A SessionSuccessEvent then clears the client. An
 * ApiRequest takes its host and auth from the store, is checked for sanitization, and is sent with
 * a JSON body and an encoded query string. The callback maps the response status to an error or
 * decodes the body; either outcome is dispatched and, when the request meta holds a callback,
 * reported as a CallbackAction.
 */
package com.solvidor.clientcore.core.middlewares.http

import com.solvidor.clientcore.core.actions.ApiRequest
import com.solvidor.clientcore.core.actions.CSError
import com.solvidor.clientcore.core.actions.SessionSuccessEvent
import com.solvidor.clientcore.core.api.errors.AuthorizationError
import com.solvidor.clientcore.core.api.errors.ParsingException
import com.solvidor.clientcore.core.api.errors.ServiceNotAvailable
import com.solvidor.clientcore.core.api.errors.ServiceTempNotAvailable
import com.solvidor.clientcore.core.api.errors.UnexpectedNullValue
import com.solvidor.clientcore.core.api.errors.UnsanitizedInputError
import com.solvidor.clientcore.core.logging.TopicLoggerAdapter
import com.solvidor.clientcore.core.logging.v
import com.solvidor.clientcore.core.middlewares.CallbackAction
import com.solvidor.clientcore.core.middlewares.Middleware
import com.solvidor.clientcore.redux.Action
import com.solvidor.clientcore.redux.ActionMeta
import com.solvidor.clientcore.redux.Store
import com.solvidor.clientcore.utils.jsonSerializer
import java.net.URLEncoder

@Suppress("NAME_SHADOWING")
internal fun httpActionMiddleware(
    store: Store,
    http: HTTPClient,
    logger: TopicLoggerAdapter
): Middleware = { next ->
    { action ->
        logger.v(action) { "" }
        // The rest of the chain sees the action before any request is made, and its result is what
        // this middleware returns.
        val result = next(action)

        // Dispatches a CallbackAction only when the request meta has a callback; param is the
        // decoded result or the error.
        val dispatchCallback = { param: Any? ->
            action.meta.callback?.let {
                store.dispatch(Action(CallbackAction(it, param)))
            }
        }

        // The error action is dispatched before the callback, so the store already holds the
        // failure when the callback runs.
        val dispatchException = { error: Exception ->
            store.dispatch(Action.fromException(error, action))
            dispatchCallback(error)
        }

        // Bodies of other types get no HTTP handling here.
        when (val body = action.body) {
            is SessionSuccessEvent ->
                http.clear()

            is ApiRequest -> {
                // If getHost throws, no request is sent and the failure takes the error path
                // below.
                runCatching {
                    body.getHost(store)
                }.onSuccess { host ->
                    val headers: Map<String, String> = mutableMapOf<String, String>().apply {
                        this["Content-Type"] = "application/json"
                        body.getAuth(store)?.let {
                            this["Authorization"] = "bearer $it"
                        }
                    }

                    // A transport error takes precedence over the response. Otherwise the status
                    // checks run in order, so 503 gives ServiceTempNotAvailable, 502 gives
                    // ServiceNotAvailable(502), 401 gives AuthorizationError and 404 gives a
                    // CSError.
                    val callback: HTTPClientCallback = { error: HTTPClientError?, response: HTTPClientResponse? ->

                        var e: Exception? = error

                        if (e == null) {
                            if (response == null) {
                                e = UnexpectedNullValue()
                            } else if (response.statusCode == 503) {
                                e = ServiceTempNotAvailable()
                            } else if (response.statusCode >= 500) {
                                e = ServiceNotAvailable(response.statusCode)
                            } else if (response.statusCode == 401) {
                                e = AuthorizationError(response.body)
                            } else if (response.statusCode >= 400) {
                                // Falls back to a parsing error when CSError yields null for this
                                // response.
                                e = CSError(response) ?: ParsingException(Exception("CSErrorParsing"))
                            } else {
                                // A status below 400 with a null body (e.g. 204) is decoded as an
                                // empty one, so the result or error and the callback still follow.
                                response.body.orEmpty().let { rb ->
                                    e = runCatching {
                                        // An exception from decoding, or from the dispatch and
                                        // callback that follow it, is reported as a
                                        // ParsingException.
                                        val parsed = body.decode(rb, jsonSerializer)
                                        store.dispatch(
                                            Action(parsed, ActionMeta(entityId = action.meta.entityId))
                                        )
                                        dispatchCallback(parsed)
                                    }.exceptionOrNull().let {
                                        if (it != null) {
                                            // Throwables that are not Exceptions are wrapped to
                                            // fit the Exception type.
                                            ParsingException(it as? Exception ?: Exception(it))
                                        } else null
                                    }
                                }
                            }
                        }
                        e?.let {
                            logger.e { "HTTP Callback ERROR --> $it" }
                            dispatchException(it)
                        }
                    }

                    // An unsanitized request is never sent, and its error is dispatched at once.
                    if (!body.isSanitized()) {
                        logger.e { "HTTP Request is not sanitized" }
                        dispatchException(UnsanitizedInputError())
                    } else {
                        try {
                            // Null or empty values are dropped and the rest URL-encoded; for
                            // example {a="1 2", b=""} gives "a=1+2".
                            val paramsString = body.queryParams()?.filterValues {
                                !it.isNullOrEmpty()
                            }?.map { "${it.key}=${URLEncoder.encode(it.value, "UTF-8")}" }?.joinToString("&")

                            // The query string is appended only when it is non-empty, so the URL
                            // never ends in a bare question mark.
                            http.request(
                                verb = body.verb,
                                url = host + body.path.url() + if (!paramsString.isNullOrEmpty()) "?$paramsString" else "",
                                headers = headers,
                                body = body.encode(jsonSerializer, store),
                                callback = callback
                            )
                        } catch (e: Exception) {
                            // Catches synchronous failures from encoding the body or from the
                            // request call itself; failures after that arrive through the
                            // callback.
                            logger.e { "HTTP ERROR making request --> $e" }
                            dispatchException(e)
                        }
                    }

                }.onFailure { e ->
                    logger.e { "HTTP ERROR getting host --> $e" }
                    dispatchException(e as? Exception ?: Exception(e))
                }
            }
        }

        result
    }
}
