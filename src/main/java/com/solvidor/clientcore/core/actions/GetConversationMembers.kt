/*
 * Models one page of conversation members: the list sits under _embedded and the paging links
 * under _links, matching the JSON.
 */
package com.solvidor.clientcore.core.actions

import kotlinx.serialization.Serializable

@Serializable
internal class GetConversationMembers (
    val _embedded: ConversationMembersEmbedded,
    val _links: PageNavigationLinks
) : ApiResponse {
    @Serializable
    data class ConversationMembersEmbedded(
        val members: List<GetMember>,
    )
}
