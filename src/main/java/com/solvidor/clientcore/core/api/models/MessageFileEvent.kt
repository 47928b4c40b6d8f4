/*
 * Models a message event that carries a file URL, along with the shared event fields and optional
 * per-member statuses.
 */
package com.solvidor.clientcore.core.api.models

data class MessageFileEvent(
    override val timestamp: String,
    override val conversationId: String,
    override val id: Int,
    override val from: From,
    val body: Body,
    override val memberStatuses: Map<String, EventState>? = null,
) : MessageEvent {
    /**
     * This body adds the file URL to the optional deleted value required by MessageEvent.Body.
     */
    data class Body(
        val fileUrl: String,
        override val deleted: String? = null,
    ) : MessageEvent.Body
}
