package com.solvidor.clientcore.core.actions

import com.solvidor.clientcore.core.conversation.Channel

import kotlinx.serialization.Serializable

/**
 * @suppress
 */
@Serializable
internal data class MemberJoined(
    val member_id: String,
    val user: GetUser,
    val channel: Channel
) : CSEvent
