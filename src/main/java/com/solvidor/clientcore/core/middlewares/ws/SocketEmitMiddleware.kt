/*
 * Builds a middleware that sends any action whose body is a SocketEmitAction over the socket
 * client, under the event name the body gives. The payload pairs the action's meta uuid as "tid"
 * with the encoded body. A thrown error, an error passed to the callback or a null response each
 * cause an ErrorReport action to be dispatched through the store.
 */
package com.solvidor.clientcore.core.middlewares.ws

import com.solvidor.clientcore.core.actions.ErrorReport
import com.solvidor.clientcore.core.actions.SocketEmitAction
import com.solvidor.clientcore.core.logging.TopicLoggerAdapter
import com.solvidor.clientcore.core.logging.v
import com.solvidor.clientcore.core.middlewares.Middleware
import com.solvidor.clientcore.core.middlewares.Next
import com.solvidor.clientcore.redux.Action
import com.solvidor.clientcore.redux.Store

internal fun SocketEmitMiddleware(
    store: Store,
    ws: SocketClient,
    logger: TopicLoggerAdapter
): Middleware = { next: Next ->

    { action: Action<*> ->
        logger.v(action) { "" }

        if (action.body is SocketEmitAction) {
            try {
                // The callback may run later; a response with no error is only logged.
                ws.emit(
                    eventName = action.body.eventName(),
                    body = mapOf("tid" to action.meta.uuid, "body" to action.body.encode()),
                    callback = { err: Exception?, res: String? ->
                        logger.d { "RESPONSE\n $res" }
                        if (err != null) {
                            logger.e { "Request Error" }
                            store.dispatch(Action(ErrorReport(err, action)))
                        } else if (res == null) {
                            logger.e { "Response Error" }
                            store.dispatch(Action(ErrorReport(Exception("INVALID RESPONSE"), action)))
                        }
                    },
                )
            } catch (e: Exception) {
                logger.e { "Error in emitting over websocket" }
                // Reporting through the store does not stop the chain: the failed action still
                // reaches next below.
                store.dispatch(Action(ErrorReport(e, action)))
            }
        }

        // Every action is forwarded, whether it was emitted or not.
        next(action)
    }
}
