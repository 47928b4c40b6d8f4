/*
 * A paged user-list reply, with the users under _embedded and the page navigation under _links.
 */
package com.solvidor.clientcore.core.actions

import kotlinx.serialization.Serializable

@Serializable
internal class GetUsers(
    val _embedded: UsersEmbedded,
    val _links: PageNavigationLinks
): ApiResponse {
    @Serializable
    data class UsersEmbedded (val users: List<GetUser>)
}
