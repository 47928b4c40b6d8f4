/*
 * Immutable MemberEvent carrier with the same fields as the invited and joined events, so only its
 * type tells them apart.
 */
package com.solvidor.clientcore.core.api.models

internal data class MemberLeftConversationEvent(
    override val id: Int,
    override val timestamp: String,
    override val conversationId: String,
    override val from: From,
    override val body: MemberEvent.Body
): MemberEvent
