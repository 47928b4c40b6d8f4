/*
 * Resumes a coroutine suspended in inviteToConversation with the memberId string it receives; a
 * non-null exception is thrown into it only when memberId is null.
 */
package com.solvidor.chat

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

internal class InviteToConversationContinuation(
    private val continuation: Continuation<String>
) : (Exception?, String?) -> Unit {
    override fun invoke(exception: Exception?, memberId: String?) {
        if (memberId != null) {
            continuation.resume(memberId)
        } else {
            exception?.let(continuation::resumeWithException)
        }
    }
}
