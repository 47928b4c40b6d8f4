/*
 * Holds only the most recent socket event. Each SocketEvent action replaces lastEvent, so earlier
 * events are overwritten, and any other action returns null for no change.
 */
package com.solvidor.clientcore.core.reducers

import com.solvidor.clientcore.core.actions.SocketEvent
import com.solvidor.clientcore.core.logging.TopicLoggerAdapter
import com.solvidor.clientcore.redux.Action
import com.solvidor.clientcore.redux.Reducer

/**
 * Changes on every socket event, so its subscribers see each one in turn.
 */
class RemoteEventReducer(
    logger: TopicLoggerAdapter?,
    initialState: RemoteEventState = RemoteEventState(),
) : Reducer<RemoteEventState>(logger) {
    override var state = initialState

    /**
     * The copy is shallow, so it shares the same event object.
     */
    override fun copyState() = state.copy()

    /**
     * Always returns the state for a socket event, so a repeated event still counts as a change.
     */
    override fun reduce(action: Action<*>, state: RemoteEventState): RemoteEventState? = when (val body = action.body) {
        is SocketEvent -> state.apply { lastEvent = body }
        else -> null
    }
}
