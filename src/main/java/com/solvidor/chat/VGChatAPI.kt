package com.solvidor.chat

import com.solvidor.clientcore.core.api.models.ConversationEvent
import com.solvidor.clientcore.core.api.models.CreateConversationParameters
import com.solvidor.clientcore.core.api.models.GetConversationEventsParameters
import com.solvidor.clientcore.core.api.models.GetConversationMembersParameters
import com.solvidor.clientcore.core.api.models.GetConversationsParameters
import com.solvidor.clientcore.core.api.models.MessageLocationEvent
import com.solvidor.clientcore.core.api.models.MessageTemplateEvent
import com.solvidor.clientcore.core.api.models.UpdateConversationParameters
import java.net.URL

/**
 * Each operation comes in two forms. The callback form passes an Error or a result. The suspend
 * form returns a non-null result and has no Error slot, so it cannot report a failure through its
 * return value.
 */
interface VGChatAPI {
    // Conversations
    fun getConversations(parameters: GetConversationsParameters? = null, callback: (Error?, GetConversationsResponse?) -> Unit)
    /**
     * Passing no parameters is allowed; null is the default.
     */
    suspend fun getConversations(parameters: GetConversationsParameters? = null): GetConversationsResponse
    /**
     * Creation parameters are optional, but updateConversation requires them.
     */
    fun createConversation(parameters: CreateConversationParameters? = null, callback: (Error?, Conversation?) -> Unit)
    suspend fun createConversation(parameters: CreateConversationParameters? = null): Conversation
    fun getConversationEvents(cid: String, parameters: GetConversationEventsParameters? = null, callback: (Error?, GetConversationEventsResponse?) -> Unit)
    suspend fun getConversationEvents(cid: String, parameters: GetConversationEventsParameters? = null): GetConversationEventsResponse
    fun getConversationMembers(cid: String, parameters: GetConversationMembersParameters? = null, callback: (Error?, GetConversationMembersResponse?) -> Unit)
    suspend fun getConversationMembers(cid: String, parameters: GetConversationMembersParameters? = null): GetConversationMembersResponse
    fun getConversationMember(cid: String, mid: String, callback: (Error?, Member?) -> Unit)
    suspend fun getConversationMember(cid: String, mid: String): Member
    fun deleteConversation(cid: String, callback: (Error?) -> Unit)
    suspend fun deleteConversation(cid: String)
    /**
     * For deleteEvent and sendMessageSeenEvent, the Int event id comes first and the conversation
     * id second. Most other calls put cid first.
     */
    fun deleteEvent(id: Int, conversationId: String, callback: (Error?) -> Unit)
    suspend fun deleteEvent(id: Int, conversationId: String)
    fun inviteToConversation(cid: String, username: String, callback: (Error?, Member?) -> Unit)
    suspend fun inviteToConversation(cid: String, username: String): Member
    fun joinConversation(cid: String, callback: (Error?, Member?) -> Unit)
    suspend fun joinConversation(cid: String): Member
    fun leaveConversation(cid: String, callback: (Error?) -> Unit)
    suspend fun leaveConversation(cid: String)
    fun updateConversation(conversationId: String, parameters: UpdateConversationParameters, callback: (Error?, Conversation?) -> Unit)
    suspend fun updateConversation(conversationId: String, parameters: UpdateConversationParameters): Conversation
    // Send message API
    fun sendMessageSeenEvent(id: Int, conversationId: String, callback: (Error?, Event?) -> Unit)
    suspend fun sendMessageSeenEvent(id: Int, conversationId: String): Event
    /**
     * Kotlin picks this overload over the one with a defaulted raw when raw is omitted, because it
     * needs no default values. It always passes raw as false.
     */
    fun sendMessageTextEvent(cid: String, text: String, callback: (Error?, Event?) -> Unit) {
        sendMessageTextEvent(cid, text, false, callback)
    }
    /** @suppress */
    fun sendMessageTextEvent(cid: String, text: String, raw: Boolean = false, callback: (Error?, Event?) -> Unit)
    /** @suppress */
    suspend fun sendMessageTextEvent(cid: String, text: String, raw: Boolean = false): Event
    /**
     * Media messages take a java.net.URL, so a malformed address fails when the URL is built,
     * before any of these calls.
     */
    fun sendMessageImageEvent(cid: String, imageUrl: URL, callback: (Error?, Event?) -> Unit)
    suspend fun sendMessageImageEvent(cid: String, imageUrl: URL): Event
    fun sendMessageAudioEvent(cid: String, audioUrl: URL, callback: (Error?, Event?) -> Unit)
    suspend fun sendMessageAudioEvent(cid: String, audioUrl: URL): Event
    fun sendMessageVideoEvent(cid: String, videoUrl: URL, callback: (Error?, Event?) -> Unit)
    suspend fun sendMessageVideoEvent(cid: String, videoUrl: URL): Event
    fun sendMessageVCardEvent(cid: String, vCardUrl: URL, callback: (Error?, Event?) -> Unit)
    suspend fun sendMessageVCardEvent(cid: String, vCardUrl: URL): Event
    fun sendMessageFileEvent(cid: String, fileUrl: URL, callback: (Error?, Event?) -> Unit)
    suspend fun sendMessageFileEvent(cid: String, fileUrl: URL): Event
    fun sendMessageLocationEvent(cid: String, location: MessageLocationEvent.Location, callback: (Error?, Event?) -> Unit)
    suspend fun sendMessageLocationEvent(cid: String, location: MessageLocationEvent.Location): Event
    fun sendMessageCustomEvent(cid: String, customData: String, callback: (Error?, Event?) -> Unit)
    suspend fun sendMessageCustomEvent(cid: String, customData: String): Event
    fun sendEphemeralEvent(cid: String, customData: String, callback: (Error?, Event?) -> Unit)
    suspend fun sendEphemeralEvent(cid: String, customData: String): Event
    /**
     * Both the template and the whatsapp object are required; neither may be null.
     */
    fun sendMessageTemplateEvent(cid: String, template: MessageTemplateEvent.TemplateObject, whatsapp: MessageTemplateEvent.WhatsappObject, callback: (Error?, Event?) -> Unit)
    suspend fun sendMessageTemplateEvent(cid: String, template: MessageTemplateEvent.TemplateObject, whatsapp: MessageTemplateEvent.WhatsappObject): Event
    /**
     * Unlike sendMessageCustomEvent, the caller supplies the event type here as a string.
     */
    fun sendCustomEvent(cid: String, eventType: String, customData: String, callback: (Error?, Event?) -> Unit)
    suspend fun sendCustomEvent(cid: String, eventType: String, customData: String): Event
    // Push
    fun parsePushConversationEvent(data: String): ConversationEvent
}
