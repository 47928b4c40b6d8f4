package com.solvidor.clientcore.core.api.models

/**
 * Represents a vCard message event in a conversation.
 * This class models a message that contains a vCard (virtual business card),
 * including metadata such as sender, timestamp, member statuses, and the vCard file URL.
 *
 * @property body The body of the vCard message.
 */
data class MessageVCardEvent(

    override val timestamp: String,

    override val conversationId: String,

    override val id: Int,

    override val from: From,

    val body: Body,

    override val memberStatuses: Map<String, EventState>? = null,

    ) : MessageEvent {

    /**
     * Body of a vCard message. Only vcardUrl is required, and deleted defaults to null when a body
     * is built from the URL alone.
     */
    data class Body(

        val vcardUrl: String,

        override val deleted: String? = null,

        ) : MessageEvent.Body
}
