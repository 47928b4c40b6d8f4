package com.solvidor.clientcore.core.actions

import kotlinx.serialization.Serializable

/**
 * A response containing information about conversation events.
 * @param _embedded List of all the Events in the conversation.
 * @param _links Contains URLs for paging through result.
 */
@Serializable
class GetConversationEvents(
    val _embedded: ConversationEventsEmbedded,
    val _links: PageNavigationLinks
): ApiResponse {
    /**
     * List of all the [CSConversationEvents][CSConversationEvent] in the conversation.
     * @param events List of all the [CSConversationEvents][CSConversationEvent] in the conversation.
     */
    @Serializable
    data class ConversationEventsEmbedded(
        val events: List<@Serializable(with = CSConversationEventsSerializer::class) CSConversationEvent>
    )
}
