/*
 * Serializable response with id, name, state; display_name defaults to null when absent.
 */
package com.solvidor.clientcore.core.actions

import kotlinx.serialization.Serializable

@Serializable
data class ConversationCreate(
    val id: String,
    val name: String,
    val state: String,
    val display_name: String? = null
) : ApiResponse
