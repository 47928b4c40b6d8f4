/*
 * Drives a server-placed call through its states using the TestCore doubles, and checks the call
 * entry that CallReducer keeps under the leg id LEG-9. Each test starts from a logged-in core. It
 * answers the HTTP requests the core has queued, reports media connection changes and plays socket
 * events, reading the store between steps. startServerCall and joinedServerCall build the shared
 * prefix in a fixed order: create the leg, connect media, answer the knock, then deliver the
 * member join. The serverCall callback result is kept in a field so tests can see whether and how
 * the call was resolved.
 */
package com.solvidor.clientcore

import com.solvidor.clientcore.core.conversation.LegState
import com.solvidor.clientcore.core.middlewares.http.HTTPClient.HTTPMethod
import com.solvidor.clientcore.core.middlewares.media.MediaConnectionState
import com.solvidor.clientcore.core.reducers.call.CallConnectivityState
import com.solvidor.clientcore.core.reducers.call.CallReducer
import com.solvidor.clientcore.core.reducers.call.CoreMemberState
import com.solvidor.clientcore.utils.StateTransition
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class CallStateMachineTest {
    /**
     * JUnit makes a new instance per test method, so each test gets fresh doubles; login leaves a
     * session established so call requests can be made.
     */
    private val t = TestCore().apply { login() }
    /**
     * Null until the serverCall callback runs; afterwards it holds the error and the leg id that
     * the callback reported.
     */
    private var result: Pair<Exception?, String?>? = null

    /**
     * Returns null once the call has been removed from the store, which the failure, hangup and
     * rejected-reconnect tests check.
     */
    private fun call() = t.store.getState(CallReducer::class).calls["LEG-9"]

    private fun startServerCall() {
        t.core.serverCall(mapOf("to" to "0100")) { e, id -> result = e to id }
        // The leg reply names the leg LEG-9 and carries a remote description; LEG-9 is the key
        // that call() reads.
        t.http.answer(HTTPMethod.POST, "/legs", """{"rtc_id":"LEG-9","sdp":"remote-sdp"}""")
    }

    private fun joinedServerCall() {
        startServerCall()
        t.media.state("LEG-9", MediaConnectionState.Connected)
        t.http.answer(HTTPMethod.POST, "/knockers", """{"id":"KN-1"}""")
        t.memberEvent("member:joined", "LEG-9")
        t.socket.fireTimers() // the media timeout of a connected call changes nothing
    }

    @Test
    fun serverCallKnocksOnceMediaConnectsAndReportsTheLegWhenJoined() {
        startServerCall()
        assertEquals(CoreMemberState.None, call()!!.memberState.value)
        t.media.state("LEG-9", MediaConnectionState.Connected)
        // Connected media starts the knock, so the member state is a pending transition until the
        // knocker request is answered.
        assertTrue(call()!!.memberState is StateTransition.Pending)
        t.http.answer(HTTPMethod.POST, "/knockers", """{"id":"KN-1"}""")
        assertEquals(CoreMemberState.Knocking("KN-1"), call()!!.memberState.value)
        // Knocking alone does not resolve serverCall; the next steps show the member join is what
        // reports the leg.
        assertNull(result)
        t.memberEvent("member:joined", "LEG-9")
        assertEquals(null to "LEG-9", result)
    }

    @Test
    fun mediaThatNeverConnectsFailsTheServerCallAndCleansUp() {
        startServerCall()
        // No connected media state was reported, so firing the queued timer acts as the media
        // timeout.
        t.socket.fireTimers()
        assertNotNull(result!!.first)
        assertNull(call())
        // Cleanup disables media for the leg exactly once.
        assertEquals(listOf("LEG-9"), t.media.disabled)
    }

    @Test
    fun hangupLeavesOnceTheKickIsAnsweredAndTheRtcHangupEndsTheCall() {
        joinedServerCall()
        // Starts non-null so the later null check proves the callback ran and reported no error.
        var error: Exception? = Exception("not called")
        t.core.hangupCall("LEG-9", null, null) { error = it }
        // Hangup first moves the member to a pending Left that carries the conversation and member
        // ids from the join event.
        assertEquals(CoreMemberState.Left("CON-1", "MEM-1"), (call()!!.memberState as StateTransition.Pending).future)
        t.http.answer(HTTPMethod.DELETE, "members/MEM-1", "")
        assertNull(error)
        assertEquals(CoreMemberState.Left("CON-1", "MEM-1"), call()!!.memberState.value)

        // Only the rtc:hangup event reports the hangup to the voice listener and removes the call;
        // the code LOCAL_HANGUP becomes the localHangup reason.
        t.hangupEvent("LEG-9", "LOCAL_HANGUP", 200)
        assertEquals(listOf("hangup LEG-9 localHangup"), t.voice.seen)
        assertNull(call())
    }

    @Test
    fun droppedMediaReconnectsAutomatically() {
        joinedServerCall()
        t.media.state("LEG-9", MediaConnectionState.Disconnected)
        t.socket.fireTimers() // the retry delay
        // After the first retry delay, the connectivity state counts attempt 1.
        assertEquals(CallConnectivityState.Reconnecting(1), call()!!.callConnectivityState)
        // The peer connection gives up; the reconnection watch acts on this next change.
        t.media.state("LEG-9", MediaConnectionState.Failed)
        assertEquals(LegState.Reconnecting, call()!!.legState.value)

        // A successful reconnect reply returns the leg to Started and connectivity to Connected,
        // and the listener sees reconnection after reconnecting.
        t.http.answer(HTTPMethod.POST, "LEG-9/reconnect", """{"id":"LEG-9"}""")
        assertEquals(LegState.Started, call()!!.legState.value)
        assertEquals(CallConnectivityState.Connected, call()!!.callConnectivityState)
        assertEquals(listOf("reconnecting LEG-9", "reconnection LEG-9"), t.voice.seen)
    }

    @Test
    fun aRejectedReconnectGivesTheCallUp() {
        joinedServerCall()
        t.media.state("LEG-9", MediaConnectionState.Disconnected)
        t.socket.fireTimers()
        t.media.state("LEG-9", MediaConnectionState.Failed)
        // A 404 reply with a not-found code ends reconnection: the listener gets a disconnect with
        // reason networkChange, and the call is removed.
        t.http.answer(HTTPMethod.POST, "LEG-9/reconnect", """{"code":"leg:error:not-found"}""", status = 404)
        assertEquals(listOf("reconnecting LEG-9", "disconnect LEG-9 networkChange"), t.voice.seen)
        assertNull(call())
    }
}
