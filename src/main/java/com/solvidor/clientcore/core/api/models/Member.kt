package com.solvidor.clientcore.core.api.models

import com.solvidor.clientcore.core.actions.GetMember

/**
 * Represents a member of a conversation.
 *
 * @property id The unique ID of the member.
 * @property state The current state of the member.
 * @property user [User]
 * @property channel [MemberChannel]
 * @property timestamp [MemberTimestamp]
 */
public data class Member(
    val id: String,
    val state: MemberState,
    val user: User? = null,
    val channel: MemberChannel? = null,
    val timestamp: MemberTimestamp? = null
) {
    /**
     * Lets Member(response) read like a constructor call. Only id, state and user are copied, so
     * channel and timestamp stay null here.
     */
    internal companion object {
        internal operator fun invoke(response: GetMember) = Member(
            id = response.id,
            state = response.state,
            user = response._embedded?.user
                ?.toUser()
        )
    }
}
