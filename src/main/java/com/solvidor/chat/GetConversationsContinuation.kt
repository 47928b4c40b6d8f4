/*
 * Converts the getConversations callback into a coroutine result: a non-null ConversationsPage
 * resumes the suspended caller with that page, and only without a page is a non-null exception
 * thrown to it.
 */
package com.solvidor.chat

import com.solvidor.clientcore.core.api.models.ConversationsPage
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

internal class GetConversationsContinuation(
    private val continuation: Continuation<ConversationsPage>
) : (Exception?, ConversationsPage?) -> Unit {
    override fun invoke(exception: Exception?, page: ConversationsPage?) {
        if (page != null) {
            continuation.resume(page)
        } else {
            exception?.let(continuation::resumeWithException)
        }
    }
}
