/*
 * Each run examines the most recently modified invite and compares it with a map of earlier
 * snapshots. A newly seen invite is cached, may be announced to the listener, and starts an
 * immediate conversation fetch plus a delayed repeat whose rejection goes to
 * InviteFetchRejectHandler. On later changes the invite can be reported as cancelled, with a
 * reason taken from its member state and codes. The snapshot is refreshed at the end, or dropped
 * once the invite leaves the store.
 */
package com.solvidor.clientcore.core.api

import com.solvidor.clientcore.core.actions.GetConversationRequest
import com.solvidor.clientcore.core.actions.TimeoutAction
import com.solvidor.clientcore.core.conversation.from
import com.solvidor.clientcore.core.reducers.ConfigReducer
import com.solvidor.clientcore.core.reducers.call.CoreMemberState
import com.solvidor.clientcore.core.reducers.call.Invite
import com.solvidor.clientcore.core.reducers.call.InviteReducer
import com.solvidor.clientcore.redux.Action
import com.solvidor.clientcore.redux.ActionMeta
import kotlin.jvm.internal.Lambda

internal class InviteWatcher(
    private val impl: VoiceAPIImpl,
    private val cache: MutableMap<String, Invite>
) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        val state = impl.store.getState(InviteReducer::class)
        val invite = if (state.lastModified != null) state.invites[state.lastModified] else null

        if (state.lastModified == null) {
            if (invite != null) {
                cache[invite.rtcId] = invite.copy()
            }
            return
        }

        var reason: VoiceInviteCancelReason? = null
        // A cache miss marks a new invite; caching it first means later runs treat it as known and
        // skip this setup.
        if (invite != null && cache[state.lastModified] == null) {
            cache[invite.rtcId] = invite.copy()
            if (impl.store.getState(ConfigReducer::class).enableWsInvites) {
                // Only socket invites are announced, and only when enableWsInvites is set.
                if (invite.isSocketInvite) {
                    impl._listener?.onCallInvite(
                        invite.rtcId,
                        invite.from.from(),
                        invite.from.type
                    )
                }
            }
            // Tagged with the invite's rtcId as its correlation id.
            impl.store.dispatch(
                action = Action(
                    payload = GetConversationRequest(cid = invite.conversationId),
                    meta = ActionMeta(correlationId = invite.rtcId)
                )
            )
            // Repeats the same fetch with delay 60000; a rejection may reconcile an invite still
            // in None.
            impl.store.dispatch(
                action = Action(
                    payload = TimeoutAction(
                        callbackAction = GetConversationRequest(cid = invite.conversationId),
                        delay = 60000
                    ),
                    meta = ActionMeta(
                        correlationId = invite.rtcId,
                        onReject = InviteFetchRejectHandler(
                            state = state,
                            invite = invite,
                            impl = impl
                        )
                    )
                )
            )
            return
        }

        if (invite != null &&
            invite.memberState.value is CoreMemberState.Joined &&
            invite.memberState.requestId == null
        ) {
            val storeInvite = cache[state.lastModified]
            // The invite is reported as answered elsewhere only if it was cached as None and is
            // now Joined with no requestId.
            if (storeInvite?.memberState?.value == CoreMemberState.None) {
                impl._listener?.onCallInviteCancel(
                    invite.rtcId,
                    VoiceInviteCancelReason.AnsweredElsewhere
                )
            }
        }

        var answeredElsewhere = false
        if (invite != null) {
            // True when the cached copy had not yet seen a hangup; with no cached copy it is
            // false.
            answeredElsewhere = cache[state.lastModified]?.hangupReceived == false
        }

        val storeInviteState = cache[state.lastModified]?.memberState?.value
        // A cancel needs a hangup arriving while the invite is Left and not rejected locally, with
        // the cached copy in None or not yet hung up, and not Joined.
        if (
            (storeInviteState == CoreMemberState.None ||
            answeredElsewhere) &&
            invite?.hangupReceived == true &&
            invite.memberState.value is CoreMemberState.Left &&
            cache[state.lastModified]?.memberState?.value !is CoreMemberState.Joined &&
            !(invite.memberState.value as CoreMemberState.Left).localReject
        ) {
            // Example: reasonCode REMOTE_REJECT gives RejectedElsewhere; otherwise FS_SIP_Code 487
            // gives RemoteTimeout; anything else gives RemoteCancel.
            reason = when {
                (invite.memberState.value as CoreMemberState.Left).reasonCode
                        == "REMOTE_REJECT" -> {
                    VoiceInviteCancelReason.RejectedElsewhere
                }

                invite.FS_SIP_Code == 487 -> {
                    VoiceInviteCancelReason.RemoteTimeout
                }

                else -> {
                    VoiceInviteCancelReason.RemoteCancel
                }
            }
            reason?.let {
                impl._listener?.onCallInviteCancel(
                    invite.rtcId,
                    it
                )
            }
        }

        // An invite that is gone from the store loses its snapshot.
        if (invite == null && cache[state.lastModified] != null) {
            cache.remove(state.lastModified)
        }

        // Refreshed last, so the next run compares against this state.
        if (invite != null) {
            cache[invite.rtcId] = invite.copy()
        }
    }
}
