package com.solvidor.clientcore.core.reducers

import com.solvidor.clientcore.core.api.CallCleanup
import com.solvidor.clientcore.core.api.InviteCleanup
import com.solvidor.clientcore.core.conversation.LegState
import com.solvidor.clientcore.core.reducers.call.CallReducer
import com.solvidor.clientcore.core.reducers.call.CoreMemberState
import com.solvidor.clientcore.core.reducers.call.InviteReducer
import com.solvidor.clientcore.redux.Action
import com.solvidor.clientcore.redux.Store

/**
 * Removes the call and the invite of a leg, found by its id or through its conversation. With
 * neither given, removes every finished call and invite (completed or left) and keeps the rest.
 */
internal fun cleanupReducers(store: Store, legId: String? = null, conversationId: String? = null) {
    val callState = store.getState(CallReducer::class)
    if (legId == null && conversationId == null) {
        callState.calls.values
            .filter { it.legState.value is LegState.Completed || it.memberState.value is CoreMemberState.Left }
            .map { it.id }
            .forEach { store.dispatch(Action(CallCleanup(it))) }
        store.getState(InviteReducer::class).invites.values
            .filter { it.memberState.value is CoreMemberState.Left }
            .map { it.callId }
            .forEach { store.dispatch(Action(InviteCleanup(it))) }
        return
    }
    val id = legId ?: conversationId?.let { callState.conversationIdToCallId[it] } ?: return
    store.dispatch(Action(CallCleanup(id)))
    store.dispatch(Action(InviteCleanup(id)))
}
