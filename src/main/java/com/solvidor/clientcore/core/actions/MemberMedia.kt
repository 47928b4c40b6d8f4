/*
 * Serializable CSEvent that carries a single Channel, used as MemberMediaEvent's body.
 */
package com.solvidor.clientcore.core.actions

import com.solvidor.clientcore.core.conversation.Channel
import kotlinx.serialization.Serializable

@Serializable
data class MemberMedia(
    val channel: Channel
) : CSEvent
