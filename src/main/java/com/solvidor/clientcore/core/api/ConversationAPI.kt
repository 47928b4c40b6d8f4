package com.solvidor.clientcore.core.api

/**
 * Look-up of a conversation or a user by id or name.
 */
interface ConversationAPI {
    fun getConversation(conversationIdOrName: String, callback: Callback<ConversationResponse>)

    fun getUser(userIdOrName: String, callback: Callback<UserResponse>)
}
