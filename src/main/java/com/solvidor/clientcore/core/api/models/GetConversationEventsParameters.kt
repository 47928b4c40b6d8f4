/*
 * Paging options for conversation-event requests, plus an event filter, a deleted-event flag and a
 * starting id, all optional and null by default.
 */
package com.solvidor.clientcore.core.api.models

data class GetConversationEventsParameters @JvmOverloads constructor(
    override val order: PresentingOrder? = null,
    override val pageSize: Int? = null,
    override val cursor: String? = null,
    val eventFilter: List<String>? = null,
    val includeDeletedEvents: Boolean? = null,
    val startId: Int? = null
) : GetPageParameters
