package com.solvidor.android_core

import android.os.Handler
import android.os.Looper

/**
 * Handles dispatching callbacks to the UI thread.
 */
@InternalSolvidorAPI
class AndroidCallbackHandler : CallbackHandler {

    /**
     * Always posts to the main looper, so listeners run later on the UI thread even when called
     * from it.
     */
    override fun <T> execute(listeners: List<T>, fn: (T) -> Unit) {
        Handler(Looper.getMainLooper()).post {
            listeners.forEach(fn)
        }
    }
}
