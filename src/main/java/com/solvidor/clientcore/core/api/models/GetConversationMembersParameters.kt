/*
 * Optional paging options for conversation-member requests; @JvmOverloads lets Java callers omit
 * trailing arguments.
 */
package com.solvidor.clientcore.core.api.models

data class GetConversationMembersParameters @JvmOverloads constructor(
    override val order: PresentingOrder? = null,
    override val pageSize: Int? = null,
    override val cursor: String? = null
) : GetPageParameters
