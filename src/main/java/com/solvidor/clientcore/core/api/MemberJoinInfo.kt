/*
 * Immutable value that pairs a conversation id with a member id.
 */
package com.solvidor.clientcore.core.api

data class MemberJoinInfo(val conversationId: String, val memberId: String)
