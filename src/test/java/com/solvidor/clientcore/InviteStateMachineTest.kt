/*
 * Walks an incoming invite for leg LEG-1 through answer, reject, remote cancel and socket
 * reconnection, reading InviteReducer and CallReducer between steps. Each test starts from a
 * logged-in TestCore that has already received a member:invited event carrying an offer SDP from
 * 0100. The tests answer queued HTTP requests, emit member and hangup events and report media
 * state in the order the server and media layer would. They then assert on what reaches the voice
 * listener and the completion callbacks.
 */
package com.solvidor.clientcore

import com.solvidor.clientcore.core.actions.SocketConnectionStatus
import com.solvidor.clientcore.core.conversation.MediaDescription
import com.solvidor.clientcore.core.middlewares.http.HTTPClient.HTTPMethod
import com.solvidor.clientcore.core.middlewares.media.MediaConnectionState
import com.solvidor.clientcore.core.reducers.call.CallReducer
import com.solvidor.clientcore.core.reducers.call.CoreMemberState
import com.solvidor.clientcore.core.reducers.call.InviteReducer
import com.solvidor.clientcore.utils.StateTransition
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class InviteStateMachineTest {
    /**
     * The invite is delivered in the constructor, so every test starts with it stored and the
     * invite already recorded by the listener.
     */
    private val t = TestCore().apply {
        login()
        socket.event(
            """{"type":"member:invited","id":1,"cid":"CON-1","timestamp":"t","body":{
               "conversation":{"conversation_id":"CON-1","name":"c"},"member_id":"MEM-1",
               "user":{"id":"USR-1","name":"alice"},"media":{"audio_settings":{"enabled":true}},
               "channel":{"id":"LEG-1","type":"app","from":{"type":"phone","number":"0100"}},"sdp":"offer-sdp"}}"""
        )
    }

    /**
     * Null once the invite has been dropped from the store.
     */
    private fun invite() = t.store.getState(InviteReducer::class).invites["LEG-1"]

    @Test
    fun answerJoinsOnceJoinRtcAnswerAndMemberJoinedAreInReportsWhenMediaConnectsAndEndsWithTheLeaveReason() {
        assertEquals(listOf("invite LEG-1 0100"), t.voice.seen)
        var done = false
        var error: Exception? = null
        // done records whether the callback ran, separately from whether it carried an error.
        t.core.answerCall("LEG-1") { error = it; done = true }
        assertTrue(invite()!!.memberState is StateTransition.Pending)

        // Both the member update and the leg answer must be answered; the member state stays
        // pending until the join event arrives.
        t.http.answer(HTTPMethod.PUT, "members/MEM-1", """{"id":"MEM-1"}""")
        t.http.answer(HTTPMethod.POST, "LEG-1/answer", """{"id":"LEG-1"}""")
        assertTrue(invite()!!.memberState is StateTransition.Pending)
        t.memberEvent("member:joined", "LEG-1")
        assertEquals(CoreMemberState.Joined("CON-1", "MEM-1"), invite()!!.memberState.value)
        // Joining alone does not complete answerCall.
        assertFalse(done)

        // Connected media is the last condition: the callback fires now with no error, and the
        // call entry in CallReducer has the same joined member state.
        t.media.state("LEG-1", MediaConnectionState.Connected)
        assertTrue(done)
        assertNull(error)
        assertEquals(CoreMemberState.Joined("CON-1", "MEM-1"), t.store.getState(CallReducer::class).calls["LEG-1"]!!.memberState.value)
        assertEquals(MediaDescription.Answer("answer-sdp"), t.store.getState(CallReducer::class).calls["LEG-1"]!!.localMedia.localDescription)

        // The leave reason remote_no_answer followed by the REMOTE_NO_ANSWER hangup yields the
        // reported reason remoteNoAnswerTimeout.
        t.memberEvent("member:left", "LEG-1", ""","reason":{"code":"remote_no_answer"}""")
        t.hangupEvent("LEG-1", "REMOTE_NO_ANSWER", 480)
        assertEquals("hangup LEG-1 remoteNoAnswerTimeout", t.voice.seen.last())
    }

    @Test
    fun aPendingInviteIsFetchedAgainWhenTheSocketReconnectsToTheSameSession() {
        // Clears the requests made during setup so that only requests made on reconnection are
        // checked.
        t.http.pending.clear()
        t.socket.status(SocketConnectionStatus.Reconnecting)
        t.socket.status(SocketConnectionStatus.Connected)
        assertTrue(t.http.pending.any { it.verb == HTTPMethod.GET && it.url.endsWith("/conversations/CON-1") })
    }

    @Test
    fun rejectLeavesWithALocalRejectAndReportsNoCancel() {
        var done = false
        // The callback itself asserts that no error was passed.
        t.core.rejectCall("LEG-1") { assertNull(it); done = true }
        t.http.answer(HTTPMethod.DELETE, "members/MEM-1", "")
        assertTrue(done)

        // Although the server reason is REMOTE_REJECT, the left state marks a local reject, and no
        // cancel reaches the listener.
        t.memberEvent("member:left", "LEG-1", ""","reason":{"code":"REMOTE_REJECT"}""")
        assertTrue((invite()!!.memberState.value as CoreMemberState.Left).localReject)
        assertEquals(listOf("invite LEG-1 0100"), t.voice.seen)
    }

    @Test
    fun remoteCancelIsReportedWithItsReasonAndTheInviteIsDropped() {
        t.memberEvent("member:left", "LEG-1", ""","reason":{"code":"REMOTE_CANCEL"}""")
        t.hangupEvent("LEG-1", "REMOTE_CANCEL", 487)
        // REMOTE_CANCEL is reported as the cancel reason RemoteTimeout, and the invite is removed
        // from the store.
        assertEquals(listOf("invite LEG-1 0100", "cancel LEG-1 RemoteTimeout"), t.voice.seen)
        assertNull(invite())
    }
}
