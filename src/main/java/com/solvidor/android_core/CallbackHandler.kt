package com.solvidor.android_core

/**
 * Handles dispatching callbacks to listeners.
 */
interface CallbackHandler {
    /**
     * Implementations choose the thread. fn is applied to each listener in list order.
     */
    fun <T> execute(listeners: List<T>, fn: (T) -> Unit)
}
