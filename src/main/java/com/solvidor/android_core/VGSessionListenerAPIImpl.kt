/*
 * Keeps three lists of user listeners, for reconnecting, reconnection and session error events,
 * and forwards each matching SessionListener callback from the core to its list through the
 * CallbackHandler. Each registration returns a closure that removes that same listener. The
 * copy-on-write lists let registrations change while events are read from other threads.
 */
package com.solvidor.android_core

import com.solvidor.clientcore.core.api.SessionErrorReason
import com.solvidor.clientcore.core.api.SessionListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutorService

@InternalSolvidorAPI
internal class VGSessionListenerAPIImpl(
    private val userCallbackHandler: CallbackHandler,
    private val executor: ExecutorService
): SessionListener, VGSessionListenerAPI {
    private val scope = CoroutineScope(Dispatchers.Main)
    private var onReconnectingListeners = CopyOnWriteArrayList<() -> Unit>()
    private var onReconnectionListeners = CopyOnWriteArrayList<() -> Unit>()
    private var onSessionErrorListeners = CopyOnWriteArrayList<(SessionErrorReason) -> Unit>()

    /**
     * Generic way to add any listeners to the event listeners
     * @return callback that can be invoked to remove listener
     */
    private fun <T> addListener(
        listeners: MutableList<T>,
        l: T
    ): () -> Unit {
        listeners.add(l)
        return {
            // remove drops only the first equal entry, so a lambda registered twice stays once
            // after one removal, and calling the closure again after removal does nothing.
            listeners.remove(l)
        }
    }

    override fun onReconnecting() {
        userCallbackHandler.execute(onReconnectingListeners) { it.invoke() }
    }

    override fun onReconnection() {
        userCallbackHandler.execute(onReconnectionListeners) { it.invoke() }
    }

    override fun onSessionError(reason: SessionErrorReason) {
        userCallbackHandler.execute(onSessionErrorListeners) { it.invoke(reason) }
    }

    override fun setReconnectingListener(fn: () -> Unit): () -> Unit  = addListener(
        onReconnectingListeners,
        fn
    )

    override fun setReconnectionListener(fn: () -> Unit): () -> Unit  = addListener(
        onReconnectionListeners,
        fn
    )

    override fun setSessionErrorListener(fn: (SessionErrorReason) -> Unit): () -> Unit  = addListener(
        onSessionErrorListeners,
        fn
    )
}
