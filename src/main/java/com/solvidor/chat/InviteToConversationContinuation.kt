package com.solvidor.chat

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

internal class InviteToConversationContinuation(
    private val continuation: Continuation<String>
) : (Exception?, String?) -> Unit {
    override fun invoke(exception: Exception?, conversationId: String?) {
        // A non-null string wins over any exception. Otherwise the exception is thrown from the
        // suspended invite call.
        if (conversationId != null) {
            continuation.resume(conversationId)
        } else {
            exception?.let(continuation::resumeWithException)
        }
    }
}
