package com.solvidor.clientcore.core.api.errors

/**
 * Error thrown when the session user is not a member of the conversation.
 */
class MemberNotInConversation: InternalError(
    "voice:error:member_not_in_conversation",
    "Member not in conversation"
)
