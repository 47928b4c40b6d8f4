/*
 * Each action's body is logged before the action goes to the rest of the chain: RTCStatsUpdate
 * bodies at verbose level, every other body at debug.
 */
package com.solvidor.clientcore.core.middlewares

import com.solvidor.clientcore.core.actions.RTCStatsUpdate
import com.solvidor.clientcore.core.logging.TopicLoggerAdapter
import com.solvidor.clientcore.core.logging.d
import com.solvidor.clientcore.core.logging.v
import com.solvidor.clientcore.redux.Store

/**
 * Logs every action with its body, then passes it on.
 */
internal fun loggingMiddleware(store: Store, logger: TopicLoggerAdapter): Middleware = { next ->
    { action ->
        if (action.body is RTCStatsUpdate) logger.v(action) { "${action.body}" }
        else logger.d(action) { "${action.body}" }
        // Returns whatever the rest of the chain returns.
        next(action)
    }
}
