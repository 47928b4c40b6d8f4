package com.solvidor.clientcore.core.api.models

import com.solvidor.clientcore.core.actions.UpdateConversationRequest
import com.solvidor.clientcore.utils.Option

/**
 * A field left as None is not changed; Some(null) clears it.
 */
data class UpdateConversationParameters(
    val name: Option<String> = Option.None(),
    val displayName: Option<String?> = Option.None(),
    val imageUrl: Option<String?> = Option.None(),
    val properties: Option<UpdateConversationRequest.Properties?> = Option.None()
)
