/*
 * Handles a failed conversation fetch for an incoming invite. For HTTP, CS or authorization
 * errors, it asks the store to reconcile the invite if the invite still has no member state.
 */
package com.solvidor.clientcore.core.api

import com.solvidor.clientcore.core.actions.CSError
import com.solvidor.clientcore.core.api.errors.AuthorizationError
import com.solvidor.clientcore.core.middlewares.http.HTTPClientError
import com.solvidor.clientcore.core.reducers.call.CoreMemberState
import com.solvidor.clientcore.core.reducers.call.Invite
import com.solvidor.clientcore.core.reducers.call.InviteState
import com.solvidor.clientcore.redux.Action
import kotlin.jvm.internal.Lambda

internal class InviteFetchRejectHandler(
    private val state: InviteState,
    private val invite: Invite,
    private val impl: VoiceAPIImpl
) : Lambda<Unit>(1), Function1<Any?, Unit> {
    /**
     * Any other error type is ignored.
     */
    override fun invoke(err: Any?) {
        if (err is HTTPClientError || err is CSError || err is AuthorizationError) {
            // Reads the invite state captured when the handler was built, not a fresh read of the
            // store.
            val storeInvite = state.invites[invite.rtcId]
            // A missing invite gives null here, and nothing is dispatched.
            if (storeInvite?.memberState?.value == CoreMemberState.None) {
                impl.store.dispatch(
                    action = Action(
                        payload = InviteReconcile(callId = invite.rtcId)
                    )
                )
            }
        }
    }
}
