/*
 * Serializable member-left payload carrying member id, user and channel; reason defaults to null
 * when absent.
 */
package com.solvidor.clientcore.core.actions

import com.solvidor.clientcore.core.conversation.Channel
import kotlinx.serialization.Serializable

@Serializable
data class MemberLeftBody (
    val member_id: String,
    val user: GetUser,
    val channel: Channel,
    val reason: MemberLeftReason? = null,
) : CSEvent
