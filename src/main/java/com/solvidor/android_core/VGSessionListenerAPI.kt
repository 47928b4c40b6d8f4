package com.solvidor.android_core

import com.solvidor.clientcore.core.api.SessionErrorReason

/**
 * Listener interface that allows you to register for events relating to the session.
 */
public interface VGSessionListenerAPI {

    /**
     * This event is called when your client disconnects from the call and is trying to reconnect.
     *
     * @param fn: Callback method that the Solvidor Client Core should invoke when reconnecting to a call.
     */
    public fun setReconnectingListener(fn: () -> Unit): () -> Unit

    /**
     * This event is called when your client successfully reconnects to the call and can now
     * receive events again.
     *
     * @param fn: Callback method that the Solvidor Client Core should invoke when reconnected to a
     * call.
     */
    public fun setReconnectionListener(fn: () -> Unit): () -> Unit

    /**
     * This event is called when a session error occurs.
     *
     * @param fn: Callback method that the Solvidor Client Core should invoke when a session error occurs.
     */
    public fun setSessionErrorListener(fn: (SessionErrorReason) -> Unit): () -> Unit
}
