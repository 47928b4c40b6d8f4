/*
 * Ends a suspended leaveConversation: any non-null exception is thrown into the coroutine, and a
 * null exception resumes it normally with Unit.
 */
package com.solvidor.chat

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

internal class LeaveConversationContinuation(
    private val continuation: Continuation<Unit>
) : (Exception?) -> Unit {
    override fun invoke(exception: Exception?) {
        if (exception != null) {
            continuation.resumeWithException(exception)
        } else {
            continuation.resume(Unit)
        }
    }
}
