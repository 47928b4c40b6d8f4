/*
 * Holds one serializable page of conversations together with its page navigation links.
 */
package com.solvidor.clientcore.core.actions

import kotlinx.serialization.Serializable

/**
 * Represents a page of [GetConversation] objects.
 */
@Serializable
internal class GetUserConversations(
    val _embedded: UserConversationsEmbedded,
    val _links: PageNavigationLinks
) : com.solvidor.clientcore.core.actions.ApiResponse {

    /**
     * Matches the nested _embedded object that wraps the conversations list.
     */
    @Serializable
    data class UserConversationsEmbedded(val conversations: List<GetConversation>)
}
