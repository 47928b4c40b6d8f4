/*
 * Keeps the last MediaErrorEvent or RTCStatsUpdate for each id in the live MediaEventState, with
 * lastModified naming the id last written.
 */
package com.solvidor.clientcore.core.reducers.call

import com.solvidor.clientcore.core.actions.MediaErrorEvent
import com.solvidor.clientcore.core.actions.MediaEvent
import com.solvidor.clientcore.core.actions.RTCStatsUpdate
import com.solvidor.clientcore.core.logging.TopicLoggerAdapter
import com.solvidor.clientcore.redux.Action
import com.solvidor.clientcore.redux.Reducer

class MediaEventReducer(
    logger: TopicLoggerAdapter?,
    initialState: MediaEventState = MediaEventState(),
) : Reducer<MediaEventState>(logger) {
    override var state = initialState

    /**
     * Returns the live state, not a copy, so a holder sees later events.
     */
    override fun copyState() = state

    override fun reduce(action: Action<*>, state: MediaEventState): MediaEventState? = when (val body = action.body) {
        is MediaErrorEvent, is RTCStatsUpdate -> (body as MediaEvent).let { event ->
            state.apply {
                // There is one entry per id, so a stats update replaces an earlier error for the
                // same id.
                mediaEvents[event.id] = event
                lastModified = event.id
            }
        }
        else -> null
    }
}
