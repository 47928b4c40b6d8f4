/*
 * Optional callback for conversation events; the default body ignores them.
 */
package com.solvidor.clientcore.core.api

import com.solvidor.clientcore.core.api.models.ConversationEvent

interface ConversationEventListener {
    fun onConversationEvent(event: ConversationEvent) {}
}
