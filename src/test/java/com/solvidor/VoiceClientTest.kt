/*
 * Runs VoiceClient against SolvidorServer for sessions, inbound and outbound calls, call controls
 * and push handling. setUp creates the client and records the call id of every invite; ring()
 * makes the server call a user and returns once that invite arrived. Listener results are posted
 * to the main looper and collected in lists that await polls. Server-side event logs are read back
 * to check which control events the client really sent.
 */
package com.solvidor

import android.app.Application
import com.solvidor.android_core.DeviceProperties
import com.solvidor.android_core.PushType
import com.solvidor.android_core.VGError
import com.solvidor.clientcore.core.api.HangupReason
import com.solvidor.clientcore.core.api.LegStatus
import com.solvidor.clientcore.core.api.SessionErrorReason
import com.solvidor.clientcore.core.api.VoiceInviteCancelReason
import com.solvidor.voice.api.VoiceClient
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import server.SolvidorServer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class VoiceClientTest {
    private lateinit var client: VoiceClient
    /**
     * Filled by the invite listener; ring() waits on it.
     */
    private val invites = mutableListOf<String?>()

    @Before
    fun setUp() {
        client = VoiceClient.createClient(context, serverConfig())
        client.setCallInviteListener { callId, _, _ -> invites += callId }
    }

    // engine.io-client polls through one static OkHttp client (5 requests per host): sockets left open starve later tests.
    @After
    fun tearDown() = runBlocking { runCatching { client.deleteSession() }; Unit }

    /**
     * Blocks until the session for the user exists, so later calls run logged in.
     */
    private fun login(user: String) = runBlocking { client.createSession(SolvidorServer.token(user)) }

    /**
     * Returns only after the invite for this leg reached the client, so the test can act on legId
     * at once.
     */
    private fun ring(user: String): SolvidorServer.InboundCall =
        SolvidorServer.ring(user).also { call -> await { call.legId in invites } }

    @Test
    fun sessionIsCreatedRefreshedAndDeleted() = runBlocking {
        val errors = mutableListOf<SessionErrorReason>()
        client.setSessionErrorListener { errors += it }
        // createSession answers with a non-empty session id.
        assertTrue(client.createSession(SolvidorServer.token("alice")).isNotEmpty())
        client.refreshSession(SolvidorServer.token("alice"))
        client.deleteSession()
        // A second delete finds no session: the callback form's error reaches the suspend form.
        assertThrows(VGError::class.java) { runBlocking { client.deleteSession() } }

        login("alice")
        // Ending the session from the server side must reach the session error listener.
        SolvidorServer.endSession()
        await { errors.isNotEmpty() }
    }

    @Test
    fun expiredTokenFailsTheSession() {
        // The second argument makes the token already expired, so creating the session throws.
        assertThrows(Exception::class.java) { runBlocking { client.createSession(SolvidorServer.token("alice", -60)) } }
    }

    @Test
    fun inboundCallIsAnsweredControlledAndHungUp() = runBlocking {
        val statuses = mutableListOf<LegStatus>()
        val hangups = mutableListOf<String>()
        client.setOnLegStatusUpdate { _, _, status -> statuses += status }
        client.setOnCallHangupListener { callId, _, _ -> hangups += callId }
        login("bob")
        val call = ring("bob")

        client.answer(call.legId)
        // Controls are sent only after the leg is answered.
        await { LegStatus.answered in statuses }
        client.mute(call.legId)
        client.unmute(call.legId)
        client.enableEarmuff(call.legId)
        client.sendDTMF(call.legId, "12#")
        client.say(call.legId, "hello")
        client.enableNoiseSuppression(call.legId)
        // Enabling noise suppression twice fails on the second call.
        assertThrows(VGError::class.java) { runBlocking { client.enableNoiseSuppression(call.legId) } }
        client.disableNoiseSuppression(call.legId)
        assertEquals(call.legId, client.getLeg(call.legId).id)
        assertTrue(client.getCallLegs(call.legId, null).legs.isNotEmpty())

        // Every event the server recorded for the conversation, joined into one string so each
        // type can be looked up.
        val sent = SolvidorServer.events(call.conversationId).joinToString()
        listOf("audio:mute:on", "audio:mute:off", "audio:earmuff:on", "audio:dtmf", "audio:say").forEach {
            assertTrue(it, it in sent)
        }

        // A server-side hangup reaches the hangup listener with this leg's id.
        SolvidorServer.hangUp(call.legId)
        await { call.legId in hangups }
    }

    @Test
    fun ownHangupOfAnAnsweredCallIsReportedAsLocal() = runBlocking {
        val reasons = mutableListOf<HangupReason>()
        client.setOnCallHangupListener { _, _, reason -> reasons += reason }
        login("frank")
        val call = ring("frank")
        client.answer(call.legId)
        client.hangup(call.legId)
        await { reasons.isNotEmpty() }
        // Exactly one hangup is reported, and it is a local one.
        assertEquals(listOf(HangupReason.localHangup), reasons)
    }

    @Test
    fun inboundCallIsRejectedOrCancelled() = runBlocking {
        val cancels = mutableListOf<Pair<String?, VoiceInviteCancelReason?>>()
        client.setCallInviteCancelListener { callId, reason -> cancels += callId to reason }
        login("carol")
        val rejected = ring("carol")
        client.reject(rejected.legId)
        // Rejecting makes the member leave the conversation, and this shows on the server right
        // away.
        assertTrue(SolvidorServer.events(rejected.conversationId).any { "member:left" in it })

        val cancelled = ring("carol")
        SolvidorServer.hangUp(cancelled.legId)
        await { cancels.any { it.first == cancelled.legId } }
        // single() also shows that the rejected call produced no cancel; hanging up an unanswered
        // ring counts as a remote cancel.
        assertEquals(VoiceInviteCancelReason.RemoteCancel, cancels.single().second)
    }

    @Test
    fun outboundServerCallConnectsAndHangsUp() {
        login("dave")
        var result: Pair<Exception?, String?>? = null
        client.serverCall(mapOf("to" to "01012345678")) { e, callId -> result = e to callId }
        // Allowed 20 seconds, twice the default wait.
        await(20_000) { result != null }
        // If no call id came back, the failure message shows the error.
        val callId = requireNotNull(result!!.second) { "${result!!.first}" }
        var hungUp = false
        // hungUp is set only when the callback reports no error.
        client.hangup(callId) { e -> hungUp = e == null }
        await { hungUp }
    }

    @Test
    fun pushTokenIsRegisteredAndPushesAreClassified() = runBlocking {
        login("erin")
        assertNotNull(client.registerDevicePushToken("push-token"))
        client.unregisterDevicePushToken(DeviceProperties.deviceId(context))

        // Builds a push payload with the event type nested under the outer key the classifier
        // reads; extra adds more fields beside it.
        fun type(eventType: String, extra: String = "") =
            VoiceClient.getPushNotificationType("""{"nexmo":{"event_type":"$eventType"$extra}}""")
        // member:invited with a body holding sdp is a call; without it it is a conversation
        // invite.
        assertEquals(PushType.INCOMING_CALL, type("member:invited", ""","body":{"sdp":"v=0"}"""))
        assertEquals(PushType.CONVERSATION_INVITE, type("member:invited"))
        assertEquals(PushType.NEW_MESSAGE, type("message"))
        assertEquals(PushType.CUSTOM, type("custom:ride-update"))
        // The same event type without the outer wrapper is not recognised.
        assertEquals(PushType.UNKNOWN, VoiceClient.getPushNotificationType("""{"event_type":"message"}"""))
        // A push that is not a call invite gives no call.
        assertEquals(null, client.processPushCallInvite("""{"nexmo":{"event_type":"message"}}"""))
    }
}
