/*
 * Serializable response holding just an id, shaped like ConversationInvite.
 */
package com.solvidor.clientcore.core.actions

import kotlinx.serialization.Serializable

@Serializable
data class ConversationJoin(val id: String) : ApiResponse
