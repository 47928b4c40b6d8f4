package com.solvidor.android_core

import com.solvidor.clientcore.core.api.models.Conversation
import com.solvidor.clientcore.core.api.models.User

/**
 * Looks up a conversation or user by ID or name, either through a callback that receives a
 * nullable result and an error, or as a suspending call that returns the value or throws.
 */
interface VGConversationAPI {
    fun getConversation(conversationIdOrName: String, callback: CompletionHandlerWith<Conversation?>)

    @Throws(Exception::class)
    suspend fun getConversation(conversationIdOrName: String): Conversation

    fun getUser(userIdOrName: String, callback: CompletionHandlerWith<User?>)

    @Throws(Exception::class)
    suspend fun getUser(userIdOrName: String): User
}
