/*
 * Resumes a coroutine suspended in sendMessageLocationEvent: the timestamp string becomes its
 * result when non-null, and otherwise a non-null exception is thrown into it.
 */
package com.solvidor.chat

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

internal class SendMessageLocationEventContinuation(
    private val continuation: Continuation<String>
) : (Exception?, String?) -> Unit {
    override fun invoke(exception: Exception?, timestamp: String?) {
        if (timestamp != null) {
            continuation.resume(timestamp)
        } else {
            exception?.let(continuation::resumeWithException)
        }
    }
}
