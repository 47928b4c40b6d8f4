/*
 * Acts as the ChatClientListener for conversation events and passes each one on to every lambda
 * registered through setOnConversationEventListener. The lambdas sit in a CopyOnWriteArrayList, so
 * they can be added while another thread is dispatching. Delivery goes through
 * userCallbackHandler.
 */
package com.solvidor.chat

import com.solvidor.android_core.CallbackHandler
import com.solvidor.android_core.addListener
import com.solvidor.clientcore.core.api.ChatClientListener
import com.solvidor.clientcore.core.api.models.ConversationEvent
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutorService

internal class VGChatCallbackAPIImpl(
    private val userCallbackHandler: CallbackHandler,
    private val executor: ExecutorService,
): ChatClientListener, VGChatCallbackAPI {
    private var onConversationEventListeners: CopyOnWriteArrayList<(ConversationEvent) -> Unit> = CopyOnWriteArrayList()

    override fun onConversationEvent(event: ConversationEvent) {
        // The whole list and a per-listener lambda go to the callback handler, which invokes each
        // listener with the same event.
        userCallbackHandler.execute(onConversationEventListeners) { it(event) }
    }

    override fun setOnConversationEventListener(listener: ((ConversationEvent) -> Unit)): (() -> Unit) {
        // The function returned by addListener reaches the caller unchanged.
        return onConversationEventListeners.addListener(listener)
    }
}
