/*
 * Feeds getConversationMember's result into a suspended coroutine: a non-null Member resumes it,
 * and an exception is thrown into it only when the Member is null, so a Member outranks an error.
 */
package com.solvidor.chat

import com.solvidor.clientcore.core.api.models.Member
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

internal class GetConversationMemberContinuation(
    private val continuation: Continuation<Member>
) : (Exception?, Member?) -> Unit {
    override fun invoke(exception: Exception?, member: Member?) {
        if (member != null) {
            continuation.resume(member)
        } else {
            exception?.let(continuation::resumeWithException)
        }
    }
}
