package com.solvidor.client.emergency

import com.solvidor.clientcore.core.logging.HTTPClientLogger
import com.solvidor.clientcore.core.logging.LoggerAdapter
import com.solvidor.clientcore.core.logging.MediaClientLogger
import com.solvidor.clientcore.core.middlewares.http.HTTPClient
import com.solvidor.clientcore.core.middlewares.media.MediaClient
import com.solvidor.clientcore.redux.Action
import com.solvidor.clientcore.redux.Actionable
import com.solvidor.clientcore.redux.Store

/**
 * The core client for the Emergency SDK. This interface abstracts the default implementation.
 */
interface EmergencyCoreClient: EmergencyCallApi {
    /**
     * Dispatches an [Action] to the internal store of the SDK.
     *
     * @param action action to dispatch
     */
    fun dispatch(action: Action<*>)

    /**
     * Dispatches an [Actionable] to the internal store of the SDK. This is a convenience method that wraps the
     * actionable in an [Action] object.
     *
     * @param actionable actionable to dispatch
     */
    fun dispatch(actionable: Actionable)

    /**
     * Standard Builder used to instantiate implementations of [EmergencyCoreClient].
     */
    class Builder {
        /**
         * The store to be passed to the client. If not set, the client will create its default one.
         */
        private var store: Store? = null
        private lateinit var media: MediaClient
        private lateinit var http: HTTPClient
        // These are lateinit, so reading one that was never set throws
        // UninitializedPropertyAccessException.
        private lateinit var logger: LoggerAdapter

        /**
         * Sets the store to be used by the client. If not set, the client will create its default one.
         */
        fun store(store: Store): Builder {
            this.store = store
            return this
        }

        /**
         * Sets the logger adapter for the client.
         */
        fun logger(adapter: LoggerAdapter): Builder {
            this.logger = adapter
            return this
        }

        /**
         * Sets the http client for the client middleware, wrapped with a logger. The logger must be set first.
         */
        fun http(http: HTTPClient): Builder {
            // The logger is read immediately, so logger() must be called before http(), or this
            // throws.
            this.http = HTTPClientLogger(http, logger)
            return this
        }

        /**
         * Sets the media client for the client middleware, wrapped with a logger. The logger must be set first.
         */
        fun media(media: MediaClient): Builder {
            // As with http(), logger() must already have been called.
            this.media = MediaClientLogger(media, logger)
            return this
        }

        /**
         * Creates the client. If a store is not provided, it will create the default one.
         *
         * @return the default implementation of [EmergencyCoreClient].
         */
        fun build(): EmergencyCoreClientImpl {
            // When a store is supplied, the http and media set here are never read, but logger is
            // still required below.
            val store = store ?: getStoreWithReducersAndMiddleware(
                http,
                media,
                logger
            )
            // The same store backs both dispatch and the call API.
            return EmergencyCoreClientImpl(
                store,
                EmergencyCallImpl(store, logger)
            )
        }
    }
}
