/*
 * Serializable conversation state with exactly two values, ACTIVE and INACTIVE.
 */
package com.solvidor.clientcore.core.api.models

import kotlinx.serialization.Serializable

@Serializable
enum class ConversationState {
    ACTIVE,
    INACTIVE
}
