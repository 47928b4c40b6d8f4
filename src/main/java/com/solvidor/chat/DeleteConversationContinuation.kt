/*
 * Throws a non-null exception into the suspended deleteConversation coroutine; because
 * resumeWithException returns Unit, the elvis branch resumes normally only when exception is null.
 */
package com.solvidor.chat

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

internal class DeleteConversationContinuation(
    private val continuation: Continuation<Unit>
) : (Exception?) -> Unit {
    override fun invoke(exception: Exception?) {
        exception?.let(continuation::resumeWithException) ?: continuation.resume(Unit)
    }
}
