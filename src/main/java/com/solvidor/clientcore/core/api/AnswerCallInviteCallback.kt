/*
 * Continues answering an invite once an earlier step reports back. An Exception is passed straight
 * to the caller, and an invite without an SDP offer fails with NoOfferFound. Otherwise a
 * SetupInboundCall action is dispatched with the invite's details, and its completion goes to
 * AnswerCallActionCallback with the same caller callback.
 */
package com.solvidor.clientcore.core.api

import com.solvidor.clientcore.core.api.errors.NoOfferFound
import com.solvidor.clientcore.core.api.errors.invokeCallbackWithError
import com.solvidor.clientcore.core.reducers.call.Invite
import com.solvidor.clientcore.redux.Action
import com.solvidor.clientcore.redux.ActionMeta

internal class AnswerCallInviteCallback(
    private val callback: (Exception?) -> Unit,
    private val invite: Invite,
    private val voiceAPI: VoiceAPIImpl,
    private val callId: String
): (Any?) -> Unit {
    override fun invoke(callIdOrErr: Any?) {
        if(callIdOrErr is Exception) {
            invokeCallbackWithError( callIdOrErr, callback)
            return
        }
        // This is checked before dispatch because the offer becomes the sdp of the setup action.
        if(invite.offer == null) {
            invokeCallbackWithError( NoOfferFound() , callback)
            return
        }
        // The rtcId comes from the constructor's callId, not from the received value. Any
        // non-Exception value, null included, only signals that setup may proceed.
        voiceAPI.store.dispatch(
            action = Action(
                SetupInboundCall(
                    rtcId = callId,
                    conversationId = invite.conversationId,
                    memberId = invite.memberId,
                    from = invite.from,
                    sdp = invite.offer,
                    customData = null
                ),
                // The outcome of the inbound call setup is handled once the action completes
                ActionMeta(callback = AnswerCallActionCallback(
                    voiceAPI = voiceAPI,
                    callback = callback
                ))
            )
        )
    }

}
