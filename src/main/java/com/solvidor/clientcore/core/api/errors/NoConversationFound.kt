package com.solvidor.clientcore.core.api.errors

/**
 * Error thrown when no conversation exists for the call.
 */
class NoConversationFound: InternalError(
    "voice:error:no_conversation_found",
    "No conversation found"
)
