package com.solvidor.clientcore.core.middlewares

import com.solvidor.clientcore.core.logging.TopicLoggerAdapter
import com.solvidor.clientcore.core.logging.e
import com.solvidor.clientcore.redux.Action
import com.solvidor.clientcore.redux.Store

/**
 * Catches what the rest of the chain throws, logs it and dispatches it as an ErrorReport carrying
 * the failing action's meta, so a pending transition for that request can fail.
 */
internal fun exceptionHandlerMiddleware(store: Store, logger: TopicLoggerAdapter): Middleware = { next ->
    { action ->
        try {
            next(action)
        } catch (e: Exception) {
            logger.e(action) { "Exception while handling action: $e" }
            store.dispatch(Action.fromException(e, action))
            action
        }
    }
}
