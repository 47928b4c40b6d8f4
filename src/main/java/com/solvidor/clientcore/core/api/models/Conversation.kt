package com.solvidor.clientcore.core.api.models

import com.solvidor.clientcore.core.actions.GetConversation

/**
 * A conversation. memberId and memberState are those of the member the request asked for, if any.
 */
data class Conversation(
    val id: String,
    val name: String,
    val displayName: String? = null,
    val imageUrl: String? = null,
    val state: ConversationState? = null,
    val timestamp: ConversationTimestamp? = null,
    val properties: Properties? = null,
    val memberId: String? = null,
    val memberState: MemberState? = null,
    val mediaState: MediaState? = null
) {
    /**
     * customData is the JSON text of the conversation's custom data.
     */
    data class Properties(
        val ttl: Int? = null,
        val customSortKey: String? = null,
        val customData: String? = null
    )

    internal companion object {
        operator fun invoke(response: GetConversation) = Conversation(
            id = response.id,
            name = response.name,
            displayName = response.display_name,
            imageUrl = response.image_url,
            state = response.state,
            timestamp = response.timestamp,
            properties = response.properties?.toConversationProperties(),
            memberId = response._embedded?.member?.id,
            memberState = response._embedded?.member?.state,
            mediaState = response.media_state
        )
    }
}
