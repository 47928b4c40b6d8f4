/*
 * Defines the sealed body type for posted conversation events.
 */
package com.solvidor.clientcore.core.actions

import kotlinx.serialization.Serializable

@Serializable(EmptySerializer::class)
internal sealed interface PostConversationEventRequestBody {
    /**
     * Counts as sanitized unless a body overrides this.
     */
    fun isSanitized(): Boolean = true
}
