/*
 * Builds the SDK's central store and the client objects that share it.
 * getStoreWithReducersAndMiddleware creates a Store with a composed middleware chain (logging,
 * exception handling, socket parsing and connection, HTTP, socket emit, callbacks, session and,
 * when given, media) and six reducers, each with its own topic logger. Builder collects a store,
 * logger, HTTP client and socket, and build() either reuses the given store or creates one. It
 * then hands that single store to every API implementation it returns, so all of them read and
 * dispatch against the same state.
 */
package com.solvidor.clientcore.core

import com.solvidor.clientcore.core.api.ChatAPI
import com.solvidor.clientcore.core.api.ChatAPIImpl
import com.solvidor.clientcore.core.api.ConversationAPI
import com.solvidor.clientcore.core.api.ConversationAPIImpl
import com.solvidor.clientcore.core.api.EventAPIImpl
import com.solvidor.clientcore.core.api.PushAPI
import com.solvidor.clientcore.core.api.PushAPIImpl
import com.solvidor.clientcore.core.api.SessionAPI
import com.solvidor.clientcore.core.api.SessionAPIImpl
import com.solvidor.clientcore.core.api.VoiceAPIImpl
import com.solvidor.clientcore.core.logging.ConversationAPILogger
import com.solvidor.clientcore.core.logging.HTTPClientLogger
import com.solvidor.clientcore.core.logging.LoggerAdapter
import com.solvidor.clientcore.core.logging.MediaClientLogger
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
import com.solvidor.clientcore.redux.Action
import com.solvidor.clientcore.redux.Actionable
import com.solvidor.clientcore.redux.compose
import com.solvidor.clientcore.redux.Store

/**
 * Passing a null media client leaves the media slot of the middleware chain null, so no media
 * middleware is created.
 */
fun getStoreWithReducersAndMiddleware(
    socket: SocketClient,
    http: HTTPClient,
    media: MediaClient?,
    logger: LoggerAdapter
) = Store().apply {
    // The lambda receives the store being configured, and every middleware is built against that
    // same instance.
    setMiddleware { s: Store ->
        val storeLogger: TopicLoggerAdapter = logger.withTopic(Topic.Store.Action)
        // Internal middleware comes first in the list, then client middleware; the last entry is
        // null when no media client was given.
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

    // Each reducer gets its own topic logger, so log lines can be told apart per slice of state.
    setReducers(listOf(
        CallReducer(logger.withTopic(Topic.Reducer.Call)),
        InviteReducer(logger.withTopic(Topic.Reducer.Invite)),
        SessionReducer(logger.withTopic(Topic.Reducer.Session)),
        ConfigReducer(logger.withTopic(Topic.Reducer.Config)),
        RemoteEventReducer(logger.withTopic(Topic.Reducer.RemoteEvent)),
        MediaEventReducer(logger.withTopic(Topic.Reducer.MediaEvent))
    ))
}

/**
 * The core client: session, conversation look-up, push and chat over one store.
 */
interface CoreClient : SessionAPI, ConversationAPI, PushAPI, ChatAPI {
    /**
     * Dispatches an [Actionable] wrapped in an [Action] to the internal store of the SDK.
     */
    fun dispatch(actionable: Actionable)

    /**
     * Builds a [CoreClient], or a [CoreClientWithMedia] when a media client is given. The logger
     * must be set before http.
     */
    class Builder {
        // Stays null unless store() is called; build() then creates the default store.
        private var store: Store? = null
        // These lateinit fields throw UninitializedPropertyAccessException if read before their
        // setter has run.
        private lateinit var logger: LoggerAdapter
        private lateinit var http: HTTPClient
        private lateinit var socket: SocketClient

        /**
         * Sets the store to be used by the client. If not set, the client creates its default one.
         */
        fun store(store: Store): Builder {
            this.store = store
            return this
        }

        fun logger(adapter: LoggerAdapter): Builder {
            this.logger = adapter
            return this
        }

        /**
         * Sets the http client, wrapped with a logger.
         */
        fun http(http: HTTPClient): Builder {
            // Reads logger immediately, so logger() must be called before http() or this line
            // throws.
            this.http = HTTPClientLogger(http, logger)
            return this
        }

        fun socket(socket: SocketClient): Builder {
            this.socket = socket
            return this
        }

        fun build(): CoreClient {
            // The elvis right side runs only when no store was set, so socket and http are read
            // only in that case; logger is always read below.
            val store = store ?: getStoreWithReducersAndMiddleware(socket, http, null, logger)
            // One EventAPIImpl is shared by the chat API, and by the voice API in the media build.
            val events = EventAPIImpl(store)
            // The same session instance is given to PushAPIImpl, so push uses this session object.
            val session = SessionAPIImpl(store, logger)
            return CoreClientImpl(
                store,
                session,
                ConversationAPILogger(ConversationAPIImpl(store), logger),
                PushAPIImpl(store, session),
                ChatAPIImpl(store, events),
            )
        }

        /**
         * The media client is wrapped with a logger.
         */
        fun build(media: MediaClient): CoreClientWithMedia {
            // The media client is logger-wrapped only here, inside the default store; when a store
            // was set earlier, media is not read at all.
            val store = store ?: getStoreWithReducersAndMiddleware(socket, http, MediaClientLogger(media, logger), logger)
            val events = EventAPIImpl(store)
            val session = SessionAPIImpl(store, logger)
            return CoreClientWithMediaImpl(
                store,
                session,
                ConversationAPILogger(ConversationAPIImpl(store), logger),
                PushAPIImpl(store, session),
                ChatAPIImpl(store, events),
                VoiceAPIImpl(store, events, logger),
            )
        }
    }
}
