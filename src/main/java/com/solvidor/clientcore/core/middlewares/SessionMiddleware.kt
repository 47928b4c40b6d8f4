/*
 * Logs each action and passes it down the chain. When the action carries a SessionSuccessEvent,
 * each of its pending events is then dispatched through the store as a new action.
 */
package com.solvidor.clientcore.core.middlewares

import com.solvidor.clientcore.core.actions.SessionSuccessEvent
import com.solvidor.clientcore.core.logging.TopicLoggerAdapter
import com.solvidor.clientcore.core.logging.v
import com.solvidor.clientcore.redux.Action
import com.solvidor.clientcore.redux.Store

internal fun SessionMiddleware(store: Store, logger: TopicLoggerAdapter): Middleware =
    { next ->
        { action ->
            logger.v(action) { "" }
            // next runs first, so the session action is handled before any of its pending events.
            next(action).also {
                // Dispatch any pending events delivered with the session
                if (action.body is SessionSuccessEvent)
                    action.body.body.pending_events?.forEach { store.dispatch(Action(it)) }
            }
        }
    }
