/*
 * Turns each look-up into a request action dispatched on the store. An ActionMeta callback
 * converts the expected response into a model and passes anything else to invokeCallbackWithError.
 */
package com.solvidor.clientcore.core.api

import com.solvidor.clientcore.core.actions.GetConversation
import com.solvidor.clientcore.core.actions.GetConversationRequest
import com.solvidor.clientcore.core.actions.GetUser
import com.solvidor.clientcore.core.actions.GetUserRequest
import com.solvidor.clientcore.core.api.errors.invokeCallbackWithError
import com.solvidor.clientcore.core.api.models.Conversation
import com.solvidor.clientcore.redux.Action
import com.solvidor.clientcore.redux.ActionMeta
import com.solvidor.clientcore.redux.Store
import com.solvidor.clientcore.utils.getSessionUserOrError

/**
 * Each look-up needs an active session; the answer or the error reaches the callback once.
 */
internal class ConversationAPIImpl(private val store: Store) : ConversationAPI {

    override fun getConversation(conversationIdOrName: String, callback: Callback<ConversationResponse>) {
        // On a null result, nothing is dispatched; the callback is handed to the helper instead.
        store.getSessionUserOrError(callback) ?: return
        // The response type picks the branch: a GetConversation becomes Conversation(response)
        // with a null error, and any other response goes to invokeCallbackWithError.
        store.dispatch(
            Action(
                GetConversationRequest(conversationIdOrName),
                ActionMeta(callback = { response ->
                    if (response is GetConversation) callback(null, Conversation(response))
                    else invokeCallbackWithError(response, callback)
                })
            )
        )
    }

    override fun getUser(userIdOrName: String, callback: Callback<UserResponse>) {
        store.getSessionUserOrError(callback) ?: return
        // Same shape as getConversation, but a GetUser is converted with toUser().
        store.dispatch(
            Action(
                GetUserRequest(userIdOrName),
                ActionMeta(callback = { response ->
                    if (response is GetUser) callback(null, response.toUser())
                    else invokeCallbackWithError(response, callback)
                })
            )
        )
    }
}
