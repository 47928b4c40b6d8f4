/*
 * Decides from a member lookup result whether a call can be reconnected. A GetMember in the JOINED
 * state dispatches CallReconnect with the leg id, the member id and the conversation id from the
 * earlier leg response. Any other member state fails with MemberNotInConversation. A result that
 * is not a GetMember fails with NoConversationFound and dispatches CallCleanup for the leg.
 */
package com.solvidor.clientcore.core.api

import com.solvidor.clientcore.core.actions.GetLeg
import com.solvidor.clientcore.core.actions.GetMember
import com.solvidor.clientcore.core.api.errors.MemberNotInConversation
import com.solvidor.clientcore.core.api.errors.NoConversationFound
import com.solvidor.clientcore.core.api.errors.invokeCallbackWithError
import com.solvidor.clientcore.core.api.models.MemberState
import com.solvidor.clientcore.redux.Action

internal class CallReconnectDetailsCallback(
    private val voiceAPI: VoiceAPIImpl,
    private val legId: String,
    private val legResponse: Any,
    private val callback: (Exception?) -> Unit
): (Any?) -> Unit {
    override fun invoke(membersResultOrException: Any?) {
        if(membersResultOrException is GetMember) {
            when(membersResultOrException.state) {
                MemberState.JOINED -> {
                    voiceAPI.store.dispatch(Action(CallReconnect(
                        callId = legId,
                        from = membersResultOrException.id,
                        conversationId = (legResponse as GetLeg).conversation_id
                    )))
                    return
                }
                else -> {
                    invokeCallbackWithError(MemberNotInConversation(), callback)
                    return
                }
            }
        }
        invokeCallbackWithError(NoConversationFound(), callback)
        voiceAPI.store.dispatch(Action(CallCleanup(legId)))
    }
}
