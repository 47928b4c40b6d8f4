package com.solvidor.clientcore.core.api.models

/**
 * Represents a video message event in a conversation.
 * This class models a message that contains a video,
 * including metadata such as sender, timestamp, member statuses, and the video file URL.
 *
 * @property body The body of the video message.
 */
data class MessageVideoEvent(

    override val timestamp: String,

    override val conversationId: String,

    override val id: Int,

    override val from: From,

    val body: Body,

    override val memberStatuses: Map<String, EventState>? = null,

    ) : MessageEvent {

    /**
     * Body of a video message. Only videoUrl is required, and deleted defaults to null when a body
     * is built from the URL alone.
     */
    data class Body(

        val videoUrl: String,

        override val deleted: String? = null,

        ) : MessageEvent.Body
}
