/*
 * Declares the chat operations for conversations, their members and events, message sending, and
 * parsing of push data. Most operations come as a pair with the same arguments: a callback form
 * and a suspend form. The callback form takes a lambda whose first argument is a nullable
 * Exception, followed by a nullable result when the operation has one. The suspend form of the
 * same operation returns the non-null result or nothing. Text messages add a third form for the
 * raw flag, and push parsing has a single synchronous form.
 */
package com.solvidor.chat

import com.solvidor.clientcore.core.api.models.Conversation
import com.solvidor.clientcore.core.api.models.ConversationEvent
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
import java.net.URL

/**
 * Each operation comes in two forms. The callback form passes an exception or a result. The suspend
 * form returns a non-null result and throws the failure instead.
 */
interface VGChatAPI {
    // Conversations
    fun getConversations(parameters: GetConversationsParameters? = null, callback: (Exception?, ConversationsPage?) -> Unit)
    /**
     * Suspend counterpart of the callback above; a null parameters object is allowed here too.
     */
    suspend fun getConversations(parameters: GetConversationsParameters? = null): ConversationsPage
    /**
     * Yields a String on success, and parameters may be null.
     */
    fun createConversation(parameters: CreateConversationParameters? = null, callback: (Exception?, String?) -> Unit)
    suspend fun createConversation(parameters: CreateConversationParameters? = null): String
    /**
     * Reads one page of events for the conversation cid, optionally narrowed by parameters.
     */
    fun getConversationEvents(cid: String, parameters: GetConversationEventsParameters? = null, callback: (Exception?, EventsPage?) -> Unit)
    suspend fun getConversationEvents(cid: String, parameters: GetConversationEventsParameters? = null): EventsPage
    /**
     * Reads one page of members for the conversation cid.
     */
    fun getConversationMembers(cid: String, parameters: GetConversationMembersParameters? = null, callback: (Exception?, MembersPage?) -> Unit)
    suspend fun getConversationMembers(cid: String, parameters: GetConversationMembersParameters? = null): MembersPage
    /**
     * Looks up one member by mid inside conversation cid.
     */
    fun getConversationMember(cid: String, mid: String, callback: (Exception?, Member?) -> Unit)
    suspend fun getConversationMember(cid: String, mid: String): Member
    /**
     * Operations with nothing to return pass only the nullable Exception to the callback.
     */
    fun deleteConversation(cid: String, callback: (Exception?) -> Unit)
    suspend fun deleteConversation(cid: String)
    /**
     * The event is named by an Int id and needs its conversation id as well.
     */
    fun deleteEvent(id: Int, conversationId: String, callback: (Exception?) -> Unit)
    suspend fun deleteEvent(id: Int, conversationId: String)
    /**
     * Invites username to conversation cid and yields a String.
     */
    fun inviteToConversation(cid: String, username: String, callback: (Exception?, String?) -> Unit)
    suspend fun inviteToConversation(cid: String, username: String): String
    /**
     * Joins conversation cid for the current user and yields a String.
     */
    fun joinConversation(cid: String, callback: (Exception?, String?) -> Unit)
    suspend fun joinConversation(cid: String): String
    fun leaveConversation(cid: String, callback: (Exception?) -> Unit)
    suspend fun leaveConversation(cid: String)
    /**
     * Unlike creation, parameters here are required, and the updated Conversation comes back.
     */
    fun updateConversation(conversationId: String, parameters: UpdateConversationParameters, callback: (Exception?, Conversation?) -> Unit)
    suspend fun updateConversation(conversationId: String, parameters: UpdateConversationParameters): Conversation
    // Send message API
    fun sendMessageSeenEvent(id: Int, conversationId: String, callback: (Exception?, String?) -> Unit)
    /**
     * Marks event id in conversationId as seen, using the same Int event id as deleteEvent.
     */
    suspend fun sendMessageSeenEvent(id: Int, conversationId: String): String
    /**
     * Passing false explicitly makes Kotlin pick the four-parameter overload. Calling with only
     * cid, text and callback resolves here, because Kotlin prefers the candidate that uses no
     * defaults, so this body doesn't call itself.
     */
    fun sendMessageTextEvent(cid: String, text: String, callback: (Exception?, String?) -> Unit) {
        sendMessageTextEvent(cid, text, false, callback)
    }
    /** @suppress */
    fun sendMessageTextEvent(cid: String, text: String, raw: Boolean = false, callback: (Exception?, String?) -> Unit)
    /** @suppress */
    suspend fun sendMessageTextEvent(cid: String, text: String, raw: Boolean = false): String
    /**
     * The image, audio, video, vCard and file senders below follow one shape: a conversation id
     * plus a java.net.URL for the content.
     */
    fun sendMessageImageEvent(cid: String, imageUrl: URL, callback: (Exception?, String?) -> Unit)
    suspend fun sendMessageImageEvent(cid: String, imageUrl: URL): String
    fun sendMessageAudioEvent(cid: String, audioUrl: URL, callback: (Exception?, String?) -> Unit)
    suspend fun sendMessageAudioEvent(cid: String, audioUrl: URL): String
    fun sendMessageVideoEvent(cid: String, videoUrl: URL, callback: (Exception?, String?) -> Unit)
    suspend fun sendMessageVideoEvent(cid: String, videoUrl: URL): String
    fun sendMessageVCardEvent(cid: String, vCardUrl: URL, callback: (Exception?, String?) -> Unit)
    suspend fun sendMessageVCardEvent(cid: String, vCardUrl: URL): String
    fun sendMessageFileEvent(cid: String, fileUrl: URL, callback: (Exception?, String?) -> Unit)
    suspend fun sendMessageFileEvent(cid: String, fileUrl: URL): String
    /**
     * Sends a structured location instead of a URL.
     */
    fun sendMessageLocationEvent(cid: String, location: MessageLocationEvent.Location, callback: (Exception?, String?) -> Unit)
    suspend fun sendMessageLocationEvent(cid: String, location: MessageLocationEvent.Location): String
    /**
     * Sends customData as a String in conversation cid.
     */
    fun sendMessageCustomEvent(cid: String, customData: String, callback: (Exception?, String?) -> Unit)
    suspend fun sendMessageCustomEvent(cid: String, customData: String): String
    /**
     * Takes the same arguments as the custom message sender but is a separate operation.
     */
    fun sendEphemeralEvent(cid: String, customData: String, callback: (Exception?, String?) -> Unit)
    suspend fun sendEphemeralEvent(cid: String, customData: String): String
    /**
     * Both the template and the WhatsApp object are required.
     */
    fun sendMessageTemplateEvent(cid: String, template: MessageTemplateEvent.TemplateObject, whatsapp: MessageTemplateEvent.WhatsappObject, callback: (Exception?, String?) -> Unit)
    suspend fun sendMessageTemplateEvent(cid: String, template: MessageTemplateEvent.TemplateObject, whatsapp: MessageTemplateEvent.WhatsappObject): String
    /**
     * Unlike sendMessageCustomEvent, the caller names the event type here.
     */
    fun sendCustomEvent(cid: String, eventType: String, customData: String, callback: (Exception?, String?) -> Unit)
    suspend fun sendCustomEvent(cid: String, eventType: String, customData: String): String
    // Push
    fun parsePushConversationEvent(data: String): ConversationEvent?
}
