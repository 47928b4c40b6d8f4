package com.solvidor.clientcore.core.api.models

import com.solvidor.clientcore.core.actions.Embedded

/**
 * The sender of an event: its member id and user, when the event names them.
 */
data class From(
    val memberId: String? = null,
    val user: User? = null
) {
    internal companion object {
        operator fun invoke(embedded: Embedded?) = From(
            embedded?.from_member?.id,
            embedded?.from_user?.toUser()
        )
    }
}
