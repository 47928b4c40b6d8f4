package com.solvidor.client.emergency

import com.solvidor.client.emergency.middlewares.emergencyMediaActionMiddleware
import com.solvidor.client.emergency.middlewares.pollingMiddleware
import com.solvidor.client.emergency.middlewares.timerMiddleware
import com.solvidor.client.emergency.reducers.EmergencyCallReducer
import com.solvidor.client.emergency.reducers.EmergencyConfigReducer
import com.solvidor.clientcore.core.logging.LoggerAdapter
import com.solvidor.clientcore.core.logging.Topic
import com.solvidor.clientcore.core.middlewares.CallbackMiddleware
import com.solvidor.clientcore.core.middlewares.exceptionHandlerMiddleware
import com.solvidor.clientcore.core.middlewares.loggingMiddleware
import com.solvidor.clientcore.core.middlewares.http.httpActionMiddleware
import com.solvidor.clientcore.core.middlewares.http.HTTPClient
import com.solvidor.clientcore.core.middlewares.media.MediaClient
import com.solvidor.clientcore.redux.compose
import com.solvidor.clientcore.redux.Store

/**
 * Constructs a store with all relevant reducers and middleware installed.
 *
 * @param http the client to be used by middlewares interfacing with HTTP
 * @param media the client to be used by middlewares interacting with WebRTC media
 * @param logger the logger adapter to log all middleware actions
 * @param timerImpl the timer to schedule all actions managed by timer middleware
 */
fun getStoreWithReducersAndMiddleware(
    http: HTTPClient,
    media: MediaClient,
    logger: LoggerAdapter,
    timerImpl: Timer = TimerImpl(),
): Store {
    // Every call builds a new Store. Passing a different Timer changes how timerMiddleware
    // schedules delayed actions.
    return Store().apply {
        // The argument order to compose fixes the middleware order, so moving an entry changes
        // which middlewares wrap which. Both the logging and exception handler middlewares share
        // the Store.Action topic logger.
        setMiddleware { store ->
            val actionLogger = logger.withTopic(Topic.Store.Action)
            compose(
                loggingMiddleware(store, actionLogger),
                exceptionHandlerMiddleware(store, actionLogger),
                httpActionMiddleware(store, http, logger.withTopic(Topic.Http.Middleware)),
                CallbackMiddleware(store, logger.withTopic(Topic.Store.Callback)),
                timerMiddleware(store, timerImpl, logger.withTopic(Topic.Api.Emergency)),
                emergencyMediaActionMiddleware(store, media, logger.withTopic(Topic.Media.Middleware)),
                pollingMiddleware(store, logger.withTopic(Topic.Api.Emergency))
            )
        }
        // Call and config state each have their own reducer, and each logs under its own topic.
        setReducers(listOf(
            EmergencyCallReducer(logger.withTopic(Topic.Reducer.Call)),
            EmergencyConfigReducer(logger.withTopic(Topic.Reducer.Config)),
        ))
    }
}
