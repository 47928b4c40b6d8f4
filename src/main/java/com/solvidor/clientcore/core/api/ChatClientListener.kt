/*
 * Listener interface with one method taking a ConversationEvent.
 */
package com.solvidor.clientcore.core.api

import com.solvidor.clientcore.core.api.models.ConversationEvent

interface ChatClientListener {
    fun onConversationEvent(event: ConversationEvent)
}
