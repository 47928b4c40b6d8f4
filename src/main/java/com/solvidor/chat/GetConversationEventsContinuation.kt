/*
 * Resumes the coroutine waiting on getConversationEvents with the EventsPage if one is given; only
 * with a null page is a non-null exception thrown into it, so a page takes precedence over an
 * error.
 */
package com.solvidor.chat

import com.solvidor.clientcore.core.api.models.EventsPage
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

internal class GetConversationEventsContinuation(
    private val continuation: Continuation<EventsPage>
) : (Exception?, EventsPage?) -> Unit {
    override fun invoke(exception: Exception?, page: EventsPage?) {
        if (page != null) {
            continuation.resume(page)
        } else {
            exception?.let(continuation::resumeWithException)
        }
    }
}
