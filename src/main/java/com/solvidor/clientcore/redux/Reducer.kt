/*
 * Base for one slice of state. processAction hands reduce a copy of the current state, stores the
 * result and reports whether it changed, so the store knows to notify this reducer's subscribers.
 */
package com.solvidor.clientcore.redux

import com.solvidor.clientcore.core.actions.RTCStatsUpdate
import com.solvidor.clientcore.core.api.LoggingLevel
import com.solvidor.clientcore.core.logging.TopicLoggerAdapter
import com.solvidor.clientcore.core.logging.log
import com.solvidor.clientcore.core.logging.v

abstract class Reducer <State>(val logger: TopicLoggerAdapter?, val subscribers: MutableList<StoredSubscription> = mutableListOf()) {
    init {
        logger?.v { "Reducer created" }
    }
    abstract fun copyState(): State
    abstract var state: State
    abstract fun reduce(action: Action<*>, state: State): State?
    internal fun processAction(action: Action<*>): Boolean {
        logger?.v(action) { this::class.simpleName ?: "reducer" }

        var changed = false
        // unitAction skips reduce and always reports no change.
        if (action != unitAction) {
            val currState = this.copyState()
            val newState = reduce(action, currState)
            // The same object back was changed in place; another object is a change if it differs.
            changed = (newState != null) && ((currState === newState) || (currState != newState))
            // A null result keeps the old state and counts as unchanged.
            state = newState ?: state
            // Stats updates log at Verbose and all other actions at Debug.
            val level = if (action.body is RTCStatsUpdate) LoggingLevel.Verbose else LoggingLevel.Debug
            if (changed) logger?.log(level, action) { "NEW STATE ${state} - subscribers: ${subscribers.size}" }
        }

        return changed
    }
}
