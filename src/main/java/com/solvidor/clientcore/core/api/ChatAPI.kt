/*
 * Each operation answers through a callback whose first argument is a nullable VGError. Where a
 * result exists, a nullable value such as an id string, a page or a model follows it.
 * Conversations are named by cid, except in updateConversation.
 */
package com.solvidor.clientcore.core.api

import com.solvidor.clientcore.core.api.errors.VGError
import com.solvidor.clientcore.core.api.models.Conversation
import com.solvidor.clientcore.core.api.models.ConversationsPage
import com.solvidor.clientcore.core.api.models.CreateConversationParameters
import com.solvidor.clientcore.core.api.models.EventsPage
import com.solvidor.clientcore.core.api.models.GetConversationEventsParameters
import com.solvidor.clientcore.core.api.models.GetConversationMembersParameters
import com.solvidor.clientcore.core.api.models.GetConversationsParameters
import com.solvidor.clientcore.core.api.models.Member
import com.solvidor.clientcore.core.api.models.MembersPage
import com.solvidor.clientcore.core.api.models.MessageLocationEvent
import com.solvidor.clientcore.core.api.models.MessageTemplateEvent
import com.solvidor.clientcore.core.api.models.UpdateConversationParameters

/**
 * Conversations, their members and events for the session user. Incoming conversation events
 * reach chatListener.
 */
interface ChatAPI {
    /**
     * The listener is nullable and var, so it can be replaced or cleared at any time.
     */
    var chatListener: ChatClientListener?

    fun createConversation(parameters: CreateConversationParameters?, callback: (VGError?, String?) -> Unit)

    /**
     * deleteConversation, deleteEvent and leaveConversation return only the error slot and no
     * value.
     */
    fun deleteConversation(cid: String, callback: (VGError?) -> Unit)

    /**
     * deleteEvent and sendMessageSeenEvent take the event id as an Int alongside the conversation
     * id.
     */
    fun deleteEvent(id: Int, cid: String, callback: (VGError?) -> Unit)

    /**
     * callback comes last, so it can be written as a trailing lambda while filterGroup and
     * filterGroupVersion keep their defaults.
     */
    fun getConversationEvents(
        cid: String,
        parameters: GetConversationEventsParameters?,
        filterGroup: String = "",
        filterGroupVersion: Int = 0,
        callback: (VGError?, EventsPage?) -> Unit
    )

    /**
     * Takes two ids and yields a single nullable Member.
     */
    fun getConversationMember(cid: String, mid: String, callback: (VGError?, Member?) -> Unit)

    /**
     * Like getConversations, this paged query accepts null parameters.
     */
    fun getConversationMembers(
        cid: String,
        parameters: GetConversationMembersParameters?,
        callback: (VGError?, MembersPage?) -> Unit
    )

    fun getConversations(parameters: GetConversationsParameters?, callback: (VGError?, ConversationsPage?) -> Unit)

    /**
     * Invites by username rather than by id.
     */
    fun inviteToConversation(cid: String, username: String, callback: (VGError?, String?) -> Unit)

    fun joinConversation(cid: String, callback: (VGError?, String?) -> Unit)

    fun leaveConversation(cid: String, callback: (VGError?) -> Unit)

    /**
     * customData is passed as a String here, not as a map.
     */
    fun sendCustomEvent(cid: String, eventType: String, customData: String, callback: (VGError?, String?) -> Unit)

    fun sendEphemeralEvent(cid: String, customData: String, callback: (VGError?, String?) -> Unit)

    /**
     * Sends the first content given, in this order of the parameters.
     */
    fun sendMessageEvent(
        cid: String,
        text: String? = null,
        image: String? = null,
        video: String? = null,
        audio: String? = null,
        file: String? = null,
        vcard: String? = null,
        custom: String? = null,
        location: MessageLocationEvent.Location? = null,
        templateAndWA: Pair<MessageTemplateEvent.TemplateObject, MessageTemplateEvent.WhatsappObject>? = null,
        isResend: Boolean = false,
        callback: (VGError?, String?) -> Unit
    )

    fun sendMessageSeenEvent(id: Int, cid: String, callback: (VGError?, String?) -> Unit)

    /**
     * Unlike the other queries, parameters here cannot be null, and the result is a full
     * Conversation.
     */
    fun updateConversation(
        conversationId: String,
        parameters: UpdateConversationParameters,
        callback: (VGError?, Conversation?) -> Unit
    )
}
