package com.solvidor.clientcore.core.middlewares

import com.solvidor.clientcore.core.logging.TopicLoggerAdapter
import com.solvidor.clientcore.core.logging.e
import com.solvidor.clientcore.redux.Store

/**
 * Invokes the callback of each CallbackAction, then passes the action on. A throwing callback is
 * logged and does not stop the chain.
 */
internal fun CallbackMiddleware(store: Store, logger: TopicLoggerAdapter): Middleware = { next ->
    { action ->
        val body = action.body
        if (body is CallbackAction) {
            try {
                body.callback(body.param)
            } catch (e: Exception) {
                logger.e(action) { "Callback threw $e" }
            }
        }
        next(action)
    }
}
