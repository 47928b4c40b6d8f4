/*
 * Resumes the coroutine waiting on getConversationMembers with the MembersPage when one is
 * present; a non-null exception is thrown into it only when no page arrived, so the page wins if
 * both are given.
 */
package com.solvidor.chat

import com.solvidor.clientcore.core.api.models.MembersPage
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

internal class GetConversationMembersContinuation(
    private val continuation: Continuation<MembersPage>
) : (Exception?, MembersPage?) -> Unit {
    override fun invoke(exception: Exception?, page: MembersPage?) {
        if (page != null) {
            continuation.resume(page)
        } else {
            exception?.let(continuation::resumeWithException)
        }
    }
}
