package com.solvidor.clientcore.core

import com.solvidor.clientcore.core.logging.LoggerAdapter
import com.solvidor.clientcore.core.logging.Topic
import com.solvidor.clientcore.core.logging.TopicLoggerAdapter
import com.solvidor.clientcore.core.middlewares.CallbackMiddleware
import com.solvidor.clientcore.core.middlewares.exceptionHandlerMiddleware
import com.solvidor.clientcore.core.middlewares.loggingMiddleware
import com.solvidor.clientcore.core.middlewares.SessionMiddleware
import com.solvidor.clientcore.core.middlewares.http.HTTPClient
import com.solvidor.clientcore.core.middlewares.http.httpActionMiddleware
import com.solvidor.clientcore.core.middlewares.media.mediaActionMiddleware
import com.solvidor.clientcore.core.middlewares.media.MediaClient
import com.solvidor.clientcore.core.middlewares.ws.SocketClient
import com.solvidor.clientcore.core.middlewares.ws.SocketConnectionMiddleware
import com.solvidor.clientcore.core.middlewares.ws.SocketEmitMiddleware
import com.solvidor.clientcore.core.middlewares.ws.socketEventParseMiddleware
import com.solvidor.clientcore.core.reducers.ConfigReducer
import com.solvidor.clientcore.core.reducers.RemoteEventReducer
import com.solvidor.clientcore.core.reducers.SessionReducer
import com.solvidor.clientcore.core.reducers.call.CallReducer
import com.solvidor.clientcore.core.reducers.call.InviteReducer
import com.solvidor.clientcore.core.reducers.call.MediaEventReducer
import com.solvidor.clientcore.redux.compose
import com.solvidor.clientcore.redux.Store

/**
 * Builds the store wired to the given socket, HTTP and media clients, with one topic-scoped logger
 * per middleware and reducer.
 */
fun getStoreWithReducersAndMiddleware(
    socket: SocketClient,
    http: HTTPClient,
    media: MediaClient?,
    logger: LoggerAdapter
) = Store().apply {
    // The listed order is the order handed to compose, so moving an entry changes its place in the
    // chain. The logging, exception-handler and session middleware share the one Store.Action
    // logger.
    middleware = { s: Store ->
        val storeLogger: TopicLoggerAdapter = logger.withTopic(Topic.Store.Action)
        compose(
            // Internal Middleware
            loggingMiddleware(s, storeLogger),
            exceptionHandlerMiddleware(s, storeLogger),
            socketEventParseMiddleware(s, logger.withTopic(Topic.Ws.EventParser)),

            // Client Middleware
            SocketConnectionMiddleware(s, socket, logger.withTopic(Topic.Ws.Connection)),
            httpActionMiddleware(s, http, logger.withTopic(Topic.Http.Middleware)),
            SocketEmitMiddleware(s, socket, logger.withTopic(Topic.Ws.EventEmit)),
            CallbackMiddleware(s, logger.withTopic(Topic.Store.Callback)),
            SessionMiddleware(s, storeLogger),
            if (media == null) null
            else mediaActionMiddleware(s, media, logger.withTopic(Topic.Media.Middleware))
        )
    }

    // Each reducer gets its own topic logger. Store.sessionId reads SessionReducer's state, so
    // that reducer must stay in this list.
    reducers = listOf(
        CallReducer(logger.withTopic(Topic.Reducer.Call)),
        InviteReducer(logger.withTopic(Topic.Reducer.Invite)),
        SessionReducer(logger.withTopic(Topic.Reducer.Session)),
        ConfigReducer(logger.withTopic(Topic.Reducer.Config)),
        RemoteEventReducer(logger.withTopic(Topic.Reducer.RemoteEvent)),
        MediaEventReducer(logger.withTopic(Topic.Reducer.MediaEvent))
    )
}
