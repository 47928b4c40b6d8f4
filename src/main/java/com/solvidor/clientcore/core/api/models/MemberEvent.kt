/*
 * Sealed contract for persistent conversation events that all carry the same body of user, member
 * ID and channel.
 */
package com.solvidor.clientcore.core.api.models

internal sealed interface MemberEvent: PersistentConversationEvent {
    val body: Body

    data class Body(
        val user: User,
        val memberId: String,
        val channel: Channel
    )
}
