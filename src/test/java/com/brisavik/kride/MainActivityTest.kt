/*
 * Starts MainActivity under Robolectric as Android would and drives the channels of its
 * FlutterEngine from the Dart side. Each test builds its own activity through start; dart reaches
 * that activity's executor, and sent filters the calls the app made to Dart by channel and method.
 * idleUntil keeps running queued main-looper work until a condition holds or a time limit passes,
 * for answers that arrive asynchronously. The test server is set up once for the class, before any
 * activity starts. The tests cover channel registration, map views, links and notification taps,
 * timezone notices, activity and permission results, and a call from invite to hang-up.
 */
package com.brisavik.kride

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper
import co.ab180.airbridge.flutter.AirbridgePlugin
import com.kakao.vectormap.KakaoMapSdk
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.embedding.engine.dart.DartExecutor
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import server.SolvidorServer
import java.time.ZoneId

/** The app as Android starts it: MainApplication, then MainActivity with its engine and plugins. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            // Runs once, before any test builds an activity, so every activity in the class starts
            // with the server already in place.
            SolvidorServer.useForLibrary()
        }
    }

    /**
     * setup() moves the activity through create, start and resume, so its engine and plugins exist
     * when this returns.
     */
    private fun start(intent: Intent? = null): ActivityController<MainActivity> =
        Robolectric.buildActivity(MainActivity::class.java, intent).setup()

    /**
     * !! fails the test if the activity has no engine.
     */
    private val ActivityController<MainActivity>.dart: DartExecutor get() = get().flutterEngine!!.dartExecutor

    private fun DartExecutor.sent(channel: String, method: String) =
        invocations.filter { it.channel == channel && it.method == method }

    /**
     * Idles the main looper and sleeps 20 ms each round, so the default 10000 ms allows roughly
     * 500 rounds; the final assert reports "timed out" if done never held.
     */
    private fun idleUntil(timeoutMs: Long = 10000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue("timed out", done())
    }

    @Test
    fun startRegistersEveryPluginAndChannel() {
        val app = start()
        val dart = app.dart
        // No application is configured for this class, and the activity's application is expected
        // to be MainApplication.
        assertTrue(app.get().application is MainApplication)
        // Every listed channel must have a handler right after start; a failure message names the
        // missing channel.
        listOf(
            "kride_util", constants.DataKeys.newTiaraChannelName(), "foregroundChannel/action", "smsRetrieverChannel",
            "telephoneChannel", "methodDeviceChannel", "methodUtilChannel", "geofence_channel", "timezone_service_channel",
            "deeplink_channel", "notification_channel", "solvidorChannel", AirbridgePlugin.SWITCH_CHANNEL,
            AirbridgePlugin.WEB_INTERFACE_CHANNEL
        ).forEach { assertTrue(it, dart.hasHandler(it)) }

        assertEquals("success", dart.dartCall("telephoneChannel", "telephoneCountryIso", null).status)
        assertEquals(false, dart.dartCall("foregroundChannel/action", "isRunningService", null).value)
        assertEquals(true, dart.dartCall(AirbridgePlugin.SWITCH_CHANNEL, "isSDKEnabled", null).value)

        // Map settings go through key_initialize, after which KakaoMapSdk must hold the given key.
        val init = JSONObject().put("key_compositeMapData", JSONObject().put("kakao_map_key", "k").put("kakao_phase", "sandbox"))
        assertEquals("success", dart.dartCall("kride_util", "key_initialize", init).status)
        assertEquals("k", KakaoMapSdk.appKey)

        // A later attach keeps the cached overlay engine rather than starting another.
        val overlayEngine = FlutterEngineCache.getInstance().get("cacheEngine")
        start()
        assertSame(overlayEngine, FlutterEngineCache.getInstance().get("cacheEngine"))
    }

    @Test
    fun mapViewReportsReady() {
        val app = start()
        // Creating view 7 must open a channel named after the view type plus the id, on which
        // key_mapReady is sent once the map is ready.
        app.get().flutterEngine!!.platformViewRegistry.createView("brisavik.com/kakao_map", 7, JSONObject())
        idleUntil { app.dart.sent("brisavik.com/kakao_map_7", "key_mapReady").isNotEmpty() }
    }

    @Test
    fun linksAndNotificationTapsReachDart() {
        // Cold start: Dart is not listening yet, so the link is kept until it asks.
        val app = start(Intent(Intent.ACTION_VIEW, Uri.parse("kride://ride/1")))
        // The link is still sent as onLink at once, even though nothing answers it yet.
        assertEquals("kride://ride/1", app.dart.sent("deeplink_channel", "onLink").single().arguments)
        assertEquals("kride://ride/1", app.dart.dartCall("deeplink_channel", "getInitialLink", null).value)
        // getInitialLink hands out the kept link once, and a second call gets null.
        assertNull(app.dart.dartCall("deeplink_channel", "getInitialLink", null).value)

        // From here a Dart handler answers onLink, so later links are delivered instead of kept.
        app.dart.setDartHandler("deeplink_channel") { _, result -> result.success(null) }
        // A notification tap carries its link in the payload extra and a launch intent carries it
        // in link; both arrive as onLink, in order.
        app.newIntent(Intent("SELECT_NOTIFICATION").putExtra("payload", "kride://pay"))
        app.newIntent(Intent(Intent.ACTION_MAIN).putExtra("link", "kride://main"))
        assertEquals(listOf("kride://ride/1", "kride://pay", "kride://main"), app.dart.sent("deeplink_channel", "onLink").map { it.arguments })
        // Delivered links are not kept, so there is still no initial link.
        assertNull(app.dart.dartCall("deeplink_channel", "getInitialLink", null).value)
    }

    @Test
    fun timeZoneTargetIsNotifiedOnceAndItsTapReachesDart() {
        val app = start()
        // The entry uses the current default zone, so the timezone-changed broadcast matches it.
        val zones = JSONArray().put(JSONObject().put("zone_id", ZoneId.systemDefault().id).put("identifier", "tz-1").put("title", "Welcome").put("body", "b"))
        assertEquals(true, app.dart.dartCall("timezone_service_channel", "updateTimezoneDetectList", zones).value)
        // Two broadcasts must still post a single notification, so a matching entry is announced
        // only once.
        app.get().sendBroadcast(Intent(Intent.ACTION_TIMEZONE_CHANGED))
        app.get().sendBroadcast(Intent(Intent.ACTION_TIMEZONE_CHANGED))
        shadowOf(Looper.getMainLooper()).idle()

        val manager = app.get().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val posted = shadowOf(manager).allNotifications.single()
        assertEquals("Welcome", shadowOf(posted).contentTitle)
        // The tap intent is read from the notification's PendingIntent without firing it.
        val tap = shadowOf(posted.contentIntent).savedIntent
        assertEquals("TIMEZONE_NOTIFICATION_TAPPED", tap.action)

        app.dart.setDartHandler("geofence_channel") { _, result -> result.success(null) }
        app.newIntent(tap)
        // With a Dart handler in place, the tapped identifier is sent live as
        // onNotificationTapped.
        assertEquals("tz-1", app.dart.sent("geofence_channel", "onNotificationTapped").single().arguments)
        // The identifier was delivered live, so none is left pending.
        assertNull(app.dart.dartCall("geofence_channel", "getPendingTimezoneIdentifier", null).value)
        assertEquals(true, app.dart.dartCall("timezone_service_channel", "clearTimezoneDetectList", null).value)

        // Cold start from the tap: Dart is not listening yet, so the identifier waits until it asks.
        val cold = start(tap)
        assertEquals("tz-1", cold.dart.dartCall("geofence_channel", "getPendingTimezoneIdentifier", null).value)
    }

    @Test
    fun localNotificationTapOpensTheAppWithItsPayload() {
        val app = start()
        val args = mapOf("id" to 3, "title" to "t", "body" to "b", "payload" to "kride://n/3")
        // The notification is posted under the given id 3, which getNotification looks up below.
        assertEquals(true, app.dart.dartCall("notification_channel", "show", args).value)
        val manager = app.get().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val tap = shadowOf(shadowOf(manager).getNotification(3).contentIntent).savedIntent
        assertEquals("SELECT_NOTIFICATION", tap.action)
        assertEquals("kride://n/3", tap.getStringExtra("payload"))
    }

    @Test
    fun activityAndPermissionResultsReachTheirHandlers() {
        val app = start()
        val battery = app.dart.dartCall("foregroundChannel/action", "openIgnoreBatteryOptimizationSettings", null)
        // The reply stays pending until the settings screen returns a result.
        assertEquals("pending", battery.status)
        // Feeding back result code 0 for the intent that was started completes the pending call.
        shadowOf(app.get()).receiveResult(shadowOf(app.get()).peekNextStartedActivityForResult().intent, 0, null)
        assertEquals("success", battery.status)

        val permission = app.dart.dartCall("foregroundChannel/action", "requestNotificationPermission", null)
        assertEquals("pending", permission.status)
        val asked = shadowOf(app.get()).lastRequestedPermission
        // The grant is delivered with the request code the activity used, which completes the
        // pending permission call.
        app.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertEquals("success", permission.status)
    }

    @Test
    fun solvidorChannelCarriesACallFromInviteToHangUp() {
        val app = start()
        val dart = app.dart
        val channel = "solvidorChannel"
        // The session is opened with a driver token issued by SolvidorServer.
        assertEquals("success", dart.dartCall(channel, "solvidorCreateSession", JSONObject().put("token", SolvidorServer.token("driver"))).status)
        // As a far side would, ring a moment after the session is up, not in the same instant.
        val settled = System.currentTimeMillis() + 2000
        idleUntil { System.currentTimeMillis() > settled }
        // ring returns a leg id and a conversation id, used below to match the invite and to read
        // the server's events.
        val call = SolvidorServer.ring("driver")
        idleUntil { dart.sent(channel, "solvidorInvite").isNotEmpty() }
        val invite = dart.sent(channel, "solvidorInvite").single().arguments as JSONObject
        // The invite's callId must be the leg id the server rang.
        assertEquals(call.legId, invite.getString("callId"))
        assertEquals(true, dart.dartCall(channel, "solvidorConnectedSession", null).value)

        dart.dartCall(channel, "solvidorAnswer", JSONObject().put("callId", call.legId))
        // Answering reports solvidorAnswered once at once; a second one is expected after the
        // server records the member joining.
        assertEquals(1, dart.sent(channel, "solvidorAnswered").size)
        val events = { SolvidorServer.events(call.conversationId).joinToString() }
        idleUntil { "member:joined" in events() && dart.sent(channel, "solvidorAnswered").size == 2 }
        // Mute is confirmed on the server's event log, not only through the call's reply.
        assertEquals("success", dart.dartCall(channel, "solvidorMute", JSONObject().put("mute", true)).status)
        idleUntil { "audio:mute:on" in events() }
        // Only a successful reply is checked for the speaker change.
        assertEquals("success", dart.dartCall(channel, "solvidorSpeaker", JSONObject().put("speaker", false)).status)
        SolvidorServer.hangUp(call.legId)
        // After the far side hangs up, the session must report not connected and exactly one
        // solvidorCompleted must follow.
        idleUntil { dart.dartCall(channel, "solvidorConnectedSession", null).value == false }
        idleUntil { dart.sent(channel, "solvidorCompleted").size == 1 }

        val removed = dart.dartCall(channel, "solvidorRemoveSession", null)
        // Removal completes asynchronously; a second removal on a session already removed must
        // also complete rather than hang.
        idleUntil { removed.isDone }
        val again = dart.dartCall(channel, "solvidorRemoveSession", null)
        idleUntil { again.isDone }
    }
}
