/*
 * Turns a conversation legs response into a LegsPage for the caller. It merges the conversation's
 * media state into each leg and reads the previous and next page cursors from the response links.
 * Any other result goes down the error path.
 */
package com.solvidor.clientcore.core.api

import com.solvidor.clientcore.core.actions.GetConversationLegs
import com.solvidor.clientcore.core.api.errors.invokeCallbackWithError
import com.solvidor.clientcore.core.api.models.Leg
import com.solvidor.clientcore.core.api.models.LegsPage
import com.solvidor.clientcore.core.api.models.MediaState
import com.solvidor.clientcore.core.api.models.getCursor

internal class GetCallLegsCallback(
    private val callback: (Exception?, LegsPage?) -> Unit,
    private val conversationMedia: MediaState
): (Any?) -> Unit {
    override fun invoke(conversationLegsOrException: Any?) {
        if (conversationLegsOrException is GetConversationLegs) {
            // For example, a conversation with mute true and a leg with mute false and earmuff
            // true gives a leg with both mute and earmuff true, while a leg with no media state
            // takes the conversation's unchanged. A missing prev or next link yields a null
            // cursor.
            callback(null, LegsPage(
                conversationLegsOrException._embedded.legs.map {
                    //A leg without media state takes the conversation's,
                    //otherwise each flag is set if either the conversation or the leg has it
                    Leg(
                        it.copy(
                            media_state = it.media_state?.let { legMedia ->
                                MediaState(
                                    mute = conversationMedia.mute or legMedia.mute,
                                    earmuff = conversationMedia.earmuff or legMedia.earmuff,
                                    playStream = conversationMedia.playStream or legMedia.playStream,
                                    tts = conversationMedia.tts or legMedia.tts,
                                    recording = conversationMedia.recording or legMedia.recording,
                                    transcribing = conversationMedia.transcribing or legMedia.transcribing
                                )
                            } ?: conversationMedia
                        )
                    )
                },
                conversationLegsOrException._links.prev?.href?.getCursor(),
                conversationLegsOrException._links.next?.href?.getCursor())
            )
        } else {
            // The raw result is handed on unchanged, so invokeCallbackWithError decides how
            // non-Exception values, null included, are reported.
            invokeCallbackWithError(conversationLegsOrException, callback)
        }
    }

}
