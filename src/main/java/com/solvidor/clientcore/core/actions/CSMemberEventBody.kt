/*
 * Serializable member event payload, read with the key member_id as written, that converts into
 * MemberEvent.Body.
 */
package com.solvidor.clientcore.core.actions

import com.solvidor.clientcore.core.api.models.MemberEvent
import com.solvidor.clientcore.core.conversation.Channel
import kotlinx.serialization.Serializable

@Serializable
data class CSMemberEventBody(
    val user: GetUser,
    val member_id: String,
    val channel: Channel,
) {
    /**
     * Passes converted user, member_id and converted channel positionally, so their order must
     * match the Body constructor.
     */
    internal fun toMemberEventBody() = MemberEvent.Body(
        user.toUser(),
        member_id,
        channel.toChannel(),
    )
}
