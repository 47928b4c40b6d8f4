/*
 * Request body that carries the event id, serialized under the key event_id.
 */
package com.solvidor.clientcore.core.actions

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class UpdateEventStateRequestBody(
    @SerialName("event_id")
    val eventId: Int
) : PostConversationEventRequestBody
