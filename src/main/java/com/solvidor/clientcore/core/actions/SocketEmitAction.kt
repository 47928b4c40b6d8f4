package com.solvidor.clientcore.core.actions

import com.solvidor.clientcore.redux.Actionable

/**
 * Default implementation if the type and body have to be defined manually.
 */
interface SocketEmitAction : Actionable {
    /**
     * Without overrides, the event name is empty and the payload has no fields.
     */
    fun eventName() = ""
    fun encode(): Map<String, String> {
        return emptyMap()
    }
}
