package com.solvidor.clientcore.core.actions

import kotlinx.serialization.Serializable

/**
 * Represents the results for a request for Legs of a Conversation.
 *
 * @property _embedded Embedded object containing the Legs of the Conversation.
 * @property _links Links to navigate through pages.
 */
@Serializable
internal class GetConversationLegs(
    val _embedded: ConversationLegsEmbedded,
    val _links: PageNavigationLinks
) : ApiResponse {

    /**
     * Represents the embedded object containing the Leg members of the Conversation.
     *
     * @property legs List of Legs of Members of the Conversation.
     */
    @Serializable
    internal data class ConversationLegsEmbedded(
        val legs: List<GetLeg>
    )
}
