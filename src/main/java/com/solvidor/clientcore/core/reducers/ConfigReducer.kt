/*
 * Keeps the client configuration. A SetConfig action overwrites all ten fields of the state in
 * place, and any other action returns null, which leaves the state unchanged.
 */
package com.solvidor.clientcore.core.reducers

import com.solvidor.clientcore.core.logging.TopicLoggerAdapter
import com.solvidor.clientcore.redux.Action
import com.solvidor.clientcore.redux.Reducer

class ConfigReducer(
    logger: TopicLoggerAdapter?,
    initialState: ConfigState = ConfigState(),
) : Reducer<ConfigState>(logger) {
    override var state = initialState

    init {
        // Logs the starting state at verbose level, and only when a logger is given.
        logger?.v { "STATE INIT: $state" }
    }

    /**
     * The data class copy is shallow, but every field here is a String, a Boolean or null.
     */
    override fun copyState() = state.copy()

    /**
     * SetConfig names the settings after the client config; the state after their use.
     */
    override fun reduce(action: Action<*>, state: ConfigState): ConfigState? = when (val body = action.body) {
        is SetConfig -> state.apply {
            // Writes into the state object passed in and returns that same object, not a new one.
            wsHost = body.websocketUrl
            wsPath = body.websocketPath
            httpHost = body.apiUrl
            enableWsInvites = body.enableWebsocketInvites
            osFamily = body.osFamily
            osRevision = body.osVersion
            sdkName = body.sdkName
            rtcStatsTelemetry = body.rtcStatsTelemetry
            autoReconnectMedia = body.autoReconnectMedia
            enableNoiseSuppression = body.enableNoiseSuppression
        }
        else -> null
    }
}
