/*
 * Each run checks the socket connection and the session id. When the socket is connected and the
 * session id is not null and differs from the remembered one, it cleans up the reducers and
 * requests the conversation again for every invite whose member state is still None. The
 * remembered id lives in a shared Ref that is cleared while disconnected, so each new session
 * triggers one refetch round.
 */
package com.solvidor.clientcore.core.api

import com.solvidor.clientcore.core.actions.GetConversationRequest
import com.solvidor.clientcore.core.actions.SocketConnectionStatus
import com.solvidor.clientcore.core.reducers.SessionReducer
import com.solvidor.clientcore.core.reducers.call.CoreMemberState
import com.solvidor.clientcore.core.reducers.call.Invite
import com.solvidor.clientcore.core.reducers.call.InviteReducer
import com.solvidor.clientcore.core.reducers.cleanupReducers
import com.solvidor.clientcore.redux.Action
import com.solvidor.clientcore.redux.ActionMeta
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

internal class PendingInviteRefetch(
    private val impl: VoiceAPIImpl,
    private val cachedSessionId: Ref.ObjectRef<String?>
) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        val sessionState = impl.store.getState(SessionReducer::class)
        val sessionId = sessionState.sessionStatus.value.id
        val connectionStatus = sessionState.connectionStatus
        // Example: a disconnect sets the Ref to null; on reconnect with id "s1" the ids differ and
        // a refetch runs, and later runs with "s1" do nothing.
        if (connectionStatus.state != SocketConnectionStatus.Connected) {
            cachedSessionId.element = null
        } else if (sessionId != null && sessionId != cachedSessionId.element) {
            // Cleanup runs before the invites are read, so the list reflects the state after
            // cleanup.
            cleanupReducers(impl.store)
            // LinkedHashMap keeps the filtered invites in the order the filter produced.
            val invites = LinkedHashMap<String, Invite>().apply {
                putAll((impl.store.getState(InviteReducer::class).invites)
                    .filter { it.value.memberState.value == CoreMemberState.None })
            }

            for (entry in invites.entries) {
                // Each fetch carries the invite's rtcId as its correlation id.
                impl.store.dispatch(
                    action = Action(
                        payload = GetConversationRequest(cid = entry.value.conversationId),
                        meta = ActionMeta(correlationId = entry.value.rtcId)
                    )
                )
            }
        }
        // While connected the cache holds the current session id, even when that id is null; a lost
        // connection keeps it cleared, so the reconnect refetches.
        if (connectionStatus.state == SocketConnectionStatus.Connected) cachedSessionId.element = sessionId
    }
}
