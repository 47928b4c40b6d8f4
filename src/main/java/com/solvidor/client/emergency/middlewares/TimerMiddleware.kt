/*
 * Turns delay actions into deferred work on the injected Timer. A TimeoutAction re-dispatches its
 * wrapped callbackAction after delay milliseconds; this is how PollingMiddleware's 1000 ms retry
 * gets back to ExecutePoll. A RequestDelayAction, after delayMillis, dispatches a CallbackAction
 * that wraps the action's meta callback. The work is scheduled before next(action) is called, and
 * the action still flows on unchanged.
 */
package com.solvidor.client.emergency.middlewares

import com.solvidor.client.emergency.Timer
import com.solvidor.client.emergency.actions.RequestDelayAction
import com.solvidor.clientcore.core.actions.TimeoutAction
import com.solvidor.clientcore.core.logging.TopicLoggerAdapter
import com.solvidor.clientcore.core.logging.v
import com.solvidor.clientcore.core.middlewares.CallbackAction
import com.solvidor.clientcore.redux.Action
import com.solvidor.clientcore.redux.Store

fun timerMiddleware(store: Store, timer: Timer, logger: TopicLoggerAdapter): MiddlewareFun = { next ->
    { action ->
        logger.v(action) { "" }

        fun dispatchActionMetaCallback(arg: Any?) {
            val callback = action.meta.callback
            // If there is no meta callback, nothing is dispatched when the delay fires.
            if (callback != null) {
                store.dispatch(Action(CallbackAction(callback, arg)))
            }
        }

        try {
            when (action.body) {
                is RequestDelayAction -> {
                    timer.runWithDelay(action.body.delayMillis.toLong()) {
                        dispatchActionMetaCallback(action.meta)
                    }
                }

                is TimeoutAction -> {
                    timer.runWithDelay(action.body.delay.toLong()) {
                        store.dispatch(
                            Action(
                                action.body.callbackAction,
                            )
                        )
                    }
                }
            }
        } catch (error: Exception) {
            logger.e { "ERROR --> $error" }
        }
        next(action)
    }
}
