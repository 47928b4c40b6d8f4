/*
 * Resumes a coroutine suspended in updateConversation with the Conversation if one is given, or
 * else throws the given exception; when both arguments are null it throws a new InternalError, so
 * every invocation resumes the coroutine.
 */
package com.solvidor.chat

import com.solvidor.clientcore.core.api.models.Conversation
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

internal class UpdateConversationContinuation(
    private val continuation: Continuation<Conversation>
) : (Exception?, Conversation?) -> Unit {
    override fun invoke(exception: Exception?, conversation: Conversation?) {
        when {
            conversation != null -> continuation.resume(conversation)
            exception != null -> continuation.resumeWithException(exception)
            else -> continuation.resumeWithException(InternalError())
        }
    }
}
