/*
 * Parameters for listing conversations: the shared paging fields plus includeCustomData and
 * orderBy, all null by default.
 */
package com.solvidor.clientcore.core.api.models

data class GetConversationsParameters @JvmOverloads constructor(
    override val order: PresentingOrder? = null,
    override val pageSize: Int? = null,
    override val cursor: String? = null,
    val includeCustomData: Boolean? = null,
    val orderBy: OrderBy? = null
) : GetPageParameters
