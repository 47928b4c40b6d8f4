/*
 * Optional fields for creating a conversation; @JvmOverloads gives Java callers constructors that
 * take a leading subset of the arguments.
 */
package com.solvidor.clientcore.core.api.models

import com.solvidor.clientcore.core.actions.Properties

data class CreateConversationParameters @JvmOverloads constructor(
    val name: String? = null,
    val displayName: String? = null,
    val imageUrl: String? = null,
    val properties: Properties? = null
)
