/*
 * Builds one client from the session, conversation, push and chat APIs by interface delegation.
 * Each member forwards to the object passed in.
 */
package com.solvidor.clientcore.core

import com.solvidor.clientcore.core.api.ChatAPI
import com.solvidor.clientcore.core.api.ConversationAPI
import com.solvidor.clientcore.core.api.PushAPI
import com.solvidor.clientcore.core.api.SessionAPI
import com.solvidor.clientcore.core.api.VoiceAPI
import com.solvidor.clientcore.redux.Action
import com.solvidor.clientcore.redux.Actionable
import com.solvidor.clientcore.redux.Store

internal open class CoreClientImpl(
    private val store: Store,
    session: SessionAPI,
    conversation: ConversationAPI,
    push: PushAPI,
    chat: ChatAPI,
) : CoreClient, SessionAPI by session, ConversationAPI by conversation, PushAPI by push, ChatAPI by chat {

    /**
     * Dispatch is the only member written out here; it wraps the actionable in an Action for the
     * store.
     */
    override fun dispatch(actionable: Actionable) = store.dispatch(Action(actionable))
}

/**
 * Passes everything to the parent and adds VoiceAPI by delegation.
 */
internal class CoreClientWithMediaImpl(
    store: Store,
    session: SessionAPI,
    conversation: ConversationAPI,
    push: PushAPI,
    chat: ChatAPI,
    voice: VoiceAPI,
) : CoreClientImpl(store, session, conversation, push, chat), CoreClientWithMedia, VoiceAPI by voice
