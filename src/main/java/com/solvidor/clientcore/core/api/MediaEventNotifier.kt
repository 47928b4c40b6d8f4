/*
 * Store listener that forwards the latest media event to the voice API's listener. It reads
 * MediaEventReducer state and takes the event stored for the leg named in lastModified. An error
 * event becomes onCallMediaError, and a stats update becomes onRtcStatsUpdate. Nothing is sent
 * when no leg is marked, the event is missing or of another kind, or no listener is set.
 */
package com.solvidor.clientcore.core.api

import com.solvidor.clientcore.core.actions.MediaErrorEvent
import com.solvidor.clientcore.core.actions.RTCStatsUpdate
import com.solvidor.clientcore.core.api.errors.toSolvidorError
import com.solvidor.clientcore.core.reducers.call.MediaEventReducer

internal class MediaEventNotifier(
    private val voiceAPI: VoiceAPIImpl
): (() -> Unit) {

    override fun invoke() {
       val mediaEventState = voiceAPI.store.getState(MediaEventReducer::class)

        mediaEventState.lastModified?.let { legId ->
            when (val event = mediaEventState.mediaEvents[legId]) {
                is MediaErrorEvent -> {
                    voiceAPI._listener?.onCallMediaError(
                        legId,
                        event.error.toSolvidorError()
                    )
                }

                is RTCStatsUpdate -> {
                    voiceAPI._listener?.onRtcStatsUpdate(
                        rtcStats = event.rtcStats,
                        legId = legId
                    )
                }

                else -> {}
            }
        }
    }
}
