/*
 * Resumes a coroutine suspended in createConversation: a non-null conversation id resumes it
 * normally, and otherwise a non-null exception is thrown into it instead.
 */
package com.solvidor.chat

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

internal class CreateConversationContinuation(
    private val continuation: Continuation<String>
) : (Exception?, String?) -> Unit {
    override fun invoke(exception: Exception?, conversationId: String?) {
        if (conversationId != null) {
            continuation.resume(conversationId)
        } else {
            exception?.let(continuation::resumeWithException)
        }
    }
}
