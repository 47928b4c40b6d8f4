package com.solvidor.clientcore.core.api.models

/**
 * A message event of any message type.
 *
 * @property memberStatuses The state of the message per member id, when known.
 */
interface MessageEvent : PersistentConversationEvent {
    val memberStatuses: Map<String, EventState>?

    /**
     * The body of a message; deleted is set when the message was deleted.
     */
    interface Body {
        val deleted: String?
    }
}
