package com.solvidor.clientcore.core.actions

import com.solvidor.clientcore.core.api.models.ConversationState
import com.solvidor.clientcore.core.api.models.ConversationTimestamp
import com.solvidor.clientcore.core.api.models.MediaState
import kotlinx.serialization.Serializable

/**
 * A response containing a conversation.
 *
 * @param id The ID of the conversation.
 * @param name The name associated with the conversation.
 * @param timestamp The [date and time][ConversationTimestamp] of the conversation object's creation and last update.
 * @param display_name A friendly name associated with the conversation.
 * @param state The state of the conversation.
 * @param image_url An image URL for the conversation, if one is set.
 * @param _embedded Contains the requested member.
 * @param properties Custom properties.
 * @param media_state The media state of the conversation.
 */
@Serializable
class GetConversation(
    val id: String,
    val name: String,
    val timestamp: ConversationTimestamp,
    val display_name: String? = null,
    val state: ConversationState? = null,
    val image_url: String? = null,
    val _embedded: EmbeddedMember? = null,
    val properties: Properties? = null,
    val media_state: MediaState? = null
): ApiResponse {
    /**
     * Contains the requested member.
     * @param member The member of the conversation which was requested.
     */
    @Serializable
    data class EmbeddedMember(val member: GetMember)
}
