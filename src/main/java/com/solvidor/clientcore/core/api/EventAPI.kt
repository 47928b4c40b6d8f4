package com.solvidor.clientcore.core.api

/**
 * Hands the events the socket delivers to the listeners registered here.
 */
interface EventAPI {
    fun onEvent(listener: EventListener)
}
