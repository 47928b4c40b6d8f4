/*
 * Internal message event whose body holds an audio URL; memberStatuses stays null unless given.
 */
package com.solvidor.clientcore.core.api.models

internal data class MessageAudioEvent(
    override val timestamp: String,
    override val conversationId: String,
    override val id: Int,
    override val from: From,
    val body: Body,
    override val memberStatuses: Map<String, EventState>? = null
) : MessageEvent {
    /**
     * Pairs the audio URL with the optional deleted value that MessageEvent.Body requires.
     */
    data class Body(
        val audioUrl: String,
        override val deleted: String? = null
    ) : MessageEvent.Body
}
