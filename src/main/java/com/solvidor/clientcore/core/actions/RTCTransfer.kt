/*
 * Serializable CS event for an RTC transfer, carrying was_member, user_id, transferred_from and
 * the affected Channel.
 */
package com.solvidor.clientcore.core.actions

import com.solvidor.clientcore.core.conversation.Channel

import kotlinx.serialization.Serializable

@Serializable
internal data class RTCTransfer(
    val was_member: String,
    val user_id: String,
    val transferred_from: String,
    val channel: Channel
): CSEvent
