/*
 * Lets callers register a conversation-event listener, receiving a no-argument function back.
 */
package com.solvidor.chat

import com.solvidor.clientcore.core.api.models.ConversationEvent

interface VGChatCallbackAPI {
    fun setOnConversationEventListener(listener: ((ConversationEvent) -> Unit)): (() -> Unit)
}
