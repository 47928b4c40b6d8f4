package com.solvidor.clientcore.core.logging

import com.solvidor.clientcore.core.api.Callback
import com.solvidor.clientcore.core.api.ConversationAPI
import com.solvidor.clientcore.core.api.ConversationResponse
import com.solvidor.clientcore.core.api.UserResponse

/**
 * Decorator for [ConversationAPI] that adds logging capabilities.
 *
 * This class wraps an existing [ConversationAPI] implementation and logs certain operations,
 * such as calls to `getConversation` and `getUser`, along with their results. It uses
 * a [LoggerAdapter] to perform the logging.
 *
 * @param api The underlying [ConversationAPI] implementation to be wrapped.
 * @param logger The [LoggerAdapter] to use for logging operations, which will be decorated by topic [Topic.Api.Conversation].
 */
class ConversationAPILogger(
    private val api: ConversationAPI,
    logger: LoggerAdapter
) : ConversationAPI {

    /**
     * Every message from this wrapper is tagged Topic.Api.Conversation, so loggers whose topics
     * lack it never see these calls.
     */
    private val logger = logger.withTopic(Topic.Api.Conversation)

    override fun getConversation(conversationIdOrName: String, callback: Callback<ConversationResponse>) {
        logger.i { "getConversation() params: $conversationIdOrName" }
        // The callback is wrapped rather than passed on directly, so the result goes through
        // callbackLogger2 with this logger and method name.
        api.getConversation(conversationIdOrName, callbackLogger2(callback, logger, "getConversation"))
    }

    override fun getUser(userIdOrName: String, callback: Callback<UserResponse>) {
        logger.i { "getUser() params: $userIdOrName" }
        api.getUser(userIdOrName, callbackLogger2(callback, logger, "getUser"))
    }
}
