/*
 * Builds a middleware that decodes the JSON string held in an UnknownSocketEvent into a typed
 * SocketEvent. When decoding succeeds, next receives a new Action holding the decoded event and a
 * copy of the original meta. When it fails, or the action is of another kind, the original action
 * goes on unchanged.
 */
package com.solvidor.clientcore.core.middlewares.ws

import com.solvidor.clientcore.core.actions.SocketEvent
import com.solvidor.clientcore.core.actions.UnknownSocketEvent
import com.solvidor.clientcore.core.logging.TopicLoggerAdapter
import com.solvidor.clientcore.core.logging.d
import com.solvidor.clientcore.core.logging.v
import com.solvidor.clientcore.core.middlewares.Middleware
import com.solvidor.clientcore.core.middlewares.Next
import com.solvidor.clientcore.redux.Action
import com.solvidor.clientcore.redux.Store
import kotlinx.serialization.json.Json

/**
 * Extra JSON fields are skipped instead of failing the decode.
 */
private val decoder = Json { ignoreUnknownKeys = true }

fun socketEventParseMiddleware(
    store: Store,
    logger: TopicLoggerAdapter
): Middleware = { next: Next ->

    { action: Action<*> ->
        var event: SocketEvent? = null
        logger.v(action) { "" }

        if (action.body is UnknownSocketEvent) {
            try {
                event = decoder.decodeFromString(
                    SocketEvent.serializer(),
                    action.body.event
                )
            } catch (e: IgnoredSerializerException) {
                // This exception is logged at debug level, while other parse errors are logged as
                // errors.
                logger.d { e.message }
            } catch (e: Exception) {
                logger.e { "Socket Parsing error: $e" }
            }
        }

        // event stays null unless decoding succeeded, so any failure falls back to the raw action.
        if (event == null) {
            next(action)
        } else {
            Action(event, action.meta.copy()).let { decoded ->
                logger.d(decoded) { "SOCKET DECODE - ${decoded.body}" }
                next(decoded)
            }
        }
    }
}
