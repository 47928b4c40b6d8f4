/*
 * Tests emergency calls placed through EmergencyClient and through an EmergencyCoreClient built by
 * hand. setUp starts a fresh SolvidorServer and config per test, and tearDown stops it. core()
 * assembles the core with real HTTP and WebRTC clients but a timer that cuts every delay to a
 * twentieth, and its listener writes to the same lists as the client's. call() places a call and,
 * unless told otherwise, waits for the server to hold it before answering the presence checks;
 * done() turns completion callbacks into a value. Outcomes are read from callback errors, listener
 * lists and the origin inside the reconnect token.
 */
package com.solvidor.client.emergency

import android.app.Application
import android.os.Looper
import com.solvidor.android_core.BasicHTTPClient
import com.solvidor.android_core.VGClientInitConfig
import com.solvidor.android_core.VGError
import com.solvidor.client.emergency.actions.SetEmergencyConfig
import com.solvidor.clientcore.core.api.errors.EmergencyCallTimeout
import com.solvidor.clientcore.core.api.errors.InvalidReconnectTokenOrigin
import com.solvidor.clientcore.core.api.errors.NoCallFound
import com.solvidor.clientcore.core.api.errors.ServiceTempNotAvailable
import com.solvidor.clientcore.core.logging.LoggerAdapter
import com.solvidor.emergency.EmergencyClient
import com.solvidor.voice.internal.WebRTCClient
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import server.SolvidorServer
import java.util.Base64
import java.util.concurrent.CompletableFuture
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EmergencyCallTest {
    private lateinit var config: VGClientInitConfig
    private val token = SolvidorServer.token("alice")
    /**
     * Listeners append from other threads while the test thread reads.
     */
    private val hangups = CopyOnWriteArrayList<String>()
    private val disconnects = CopyOnWriteArrayList<String>()

    /** A fresh server per test, so its newest live call is the one a test placed. */
    @Before
    fun setUp() {
        SolvidorServer.useForLibrary()
        config = VGClientInitConfig()
    }

    @After
    fun tearDown() = SolvidorServer.stop()

    /** The core as the Android layer builds it (okhttp, WebRTC), with delays cut twentyfold. */
    private fun core(): Pair<EmergencyCoreClient, WebRTCClient> {
        val logger = LoggerAdapter(customLoggers = emptyList())
        val media = WebRTCClient(RuntimeEnvironment.getApplication(), logger)
        val timer = Executors.newSingleThreadScheduledExecutor()
        val fast = object : Timer {
            override fun runWithDelay(delayMillis: Long, block: () -> Unit) {
                // Worked example: a 10 000 ms delay runs after 500 ms.
                timer.schedule(block, delayMillis / 20, TimeUnit.MILLISECONDS)
            }
        }
        val http = BasicHTTPClient(Executors.newSingleThreadExecutor(), "SolvidorClientSDK/Emergency")
        val core = EmergencyCoreClient.Builder().logger(logger)
            .store(getStoreWithReducersAndMiddleware(http, media, logger, fast)).build()
        // Regions come from the config, so each test can compare against primary and secondary.
        core.dispatch(SetEmergencyConfig(config.emergencyPrimaryRegion, config.emergencySecondaryRegion, false, "android", "35", ""))
        core.setEmergencyCallListener(object : EmergencyCallListener {
            override fun onEmergencyCallDisconnected(callId: String) { disconnects += callId }
            override fun onEmergencyCallHangup(callId: String) { hangups += callId }
        })
        return core to media
    }

    /** Places a call; with [present] the far side answers the presence checks once the server holds it. */
    private fun call(present: Boolean = true, start: ((Exception?, EmergencyCallData?) -> Unit) -> Unit): Pair<Exception?, EmergencyCallData?> {
        val result = CompletableFuture<Pair<Exception?, EmergencyCallData?>>()
        start { e, data -> result.complete(e to data) }
        // emergencyPresence fails until the server holds a call, so await keeps retrying it;
        // without presence the core gets no answer to its checks.
        if (present) await { runCatching { SolvidorServer.emergencyPresence() }.isSuccess }
        return result.get(20, TimeUnit.SECONDS)
    }

    /**
     * Places a call with presence and requires call data back.
     */
    private fun EmergencyCoreClient.place() = call { emergencyCall(token, FROM, TO, null, it) }.second!!

    private fun done(start: ((Exception?) -> Unit) -> Unit): Exception? =
        CompletableFuture<Exception?>().also { f -> start { f.complete(it) } }.get(20, TimeUnit.SECONDS)

    /**
     * Same polling as the shared helper, but fixed at 20 seconds.
     */
    private fun await(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /**
     * Reads the origin claim from the token's middle part, the base64url-encoded JSON payload.
     */
    private fun origin(jwt: String) = Json.parseToJsonElement(String(Base64.getUrlDecoder().decode(jwt.split(".")[1])))
        .jsonObject["origin"]!!.jsonPrimitive.content

    @Test
    fun emergencyCallIsPlacedControlledAndHungUp() {
        val client = EmergencyClient.createClient(RuntimeEnvironment.getApplication(), config)
        client.setOnEmergencyCallDisconnectedListener { disconnects += it }
        client.setOnEmergencyCallHangupListener { hangups += it }

        val (error, data) = call { client.emergencyCall(token, FROM, TO, it) }
        assertNull(error)
        val callId = data!!.callId
        // With no failures the call is placed in the primary region.
        assertEquals(config.emergencyPrimaryRegion, origin(data.reconnectToken))
        // Mute, unmute and both earmuff controls each finish with no error.
        listOf<(String, (Exception?) -> Unit) -> Unit>(client::muteEmergencyCall, client::unmuteEmergencyCall, client::enableEarmuffEmergencyCall,
            client::disableEarmuffEmergencyCall).forEach { control -> assertNull(done { control(callId, it) }) }

        assertNull(done { client.hangupEmergencyCall(callId, it) })
        // A local hang-up is no disconnect; the call is gone here and cancelled at the server.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(disconnects.isEmpty() && hangups.isEmpty())
        // After the hang-up the call no longer exists.
        assertTrue((done { client.muteEmergencyCall(callId, it) } as VGError).cause is NoCallFound)
        // Reconnecting a call that was hung up fails.
        assertNotNull(done { client.reconnectEmergencyCall(token, callId, data.reconnectToken, it) })
    }

    @Test
    fun remoteHangupAndMediaLossReachTheListener() {
        val (core, media) = core()
        val first = core.place()
        // A disconnect from the server is reported as a hang-up.
        SolvidorServer.emergencyDisconnect(first.callId)
        await { hangups == listOf(first.callId) }

        val second = core.place()
        // Losing media is reported as a disconnect, not a hang-up.
        media.disableMedia(second.callId) {}
        await { disconnects == listOf(second.callId) }
        assertEquals(listOf(first.callId), hangups)
    }

    @Test
    fun failsOverToTheOtherRegionOnce() {
        val (core, _) = core()
        val primary = config.emergencyPrimaryRegion
        val secondary = config.emergencySecondaryRegion
        // A refused call is retried once with force=true in the other region.
        SolvidorServer.failEmergencyRegion(primary)
        val placed = core.place()
        // The token's origin shows the retry went to the secondary region.
        assertEquals(secondary, origin(placed.reconnectToken))
        assertNull(done { core.hangUpEmergencyCall(placed.callId, it) })
        SolvidorServer.failEmergencyRegion(secondary)
        // Both regions refuse; no call reaches the server, so no presence is awaited, and the
        // error is ServiceTempNotAvailable.
        assertTrue(call(present = false) { core.emergencyCall(token, FROM, TO, null, it) }.first!!.cause is ServiceTempNotAvailable)

        // No presence in either region: one failover attempt, then the timeout.
        SolvidorServer.failEmergencyRegion(primary, false)
        SolvidorServer.failEmergencyRegion(secondary, false)
        // The second argument now makes the regions accept the call but give no presence, which
        // ends in EmergencyCallTimeout.
        assertTrue(call(present = false) { core.emergencyCall(token, FROM, TO, null, it) }.first!!.cause is EmergencyCallTimeout)
        // None of the failed placements counts as a disconnect.
        assertTrue(disconnects.isEmpty())
    }

    @Test
    fun reconnectChecksTheTokenOrigin() {
        val (core, _) = core()
        val placed = core.place()
        // A token whose payload names an origin other than either region.
        val foreign = "e30." + Base64.getUrlEncoder().withoutPadding()
            .encodeToString("""{"origin":"https://elsewhere.example"}""".toByteArray()) + "."
        assertTrue(done { core.reconnectEmergencyCall(token, placed.callId, foreign, it) }!!.cause is InvalidReconnectTokenOrigin)

        // The call's own token reconnects, and the call can still be controlled and hung up.
        assertNull(done { core.reconnectEmergencyCall(token, placed.callId, placed.reconnectToken, it) })
        assertNull(done { core.muteEmergencyCall(placed.callId, it) })
        assertNull(done { core.hangUpEmergencyCall(placed.callId, it) })
    }

    private companion object {
        /**
         * Numbers used by every call the tests place.
         */
        const val FROM = "01012345678"
        const val TO = "112"
    }
}
