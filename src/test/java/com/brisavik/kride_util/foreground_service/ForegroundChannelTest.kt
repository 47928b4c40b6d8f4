/*
 * Drives ForegroundChannelHandler through the same MethodChannel a Dart caller would use, then
 * checks what reaches ForegroundService, the overlay window manager, the activity's started
 * intents and the background Dart channel. Each test sends a method with call() and reads the
 * answer from the returned call's value, status or errorCode. Calls going out to Dart are
 * collected in toDart. Services are built with Robolectric controllers, and each startCommand lets
 * the service act on the state the handler saved. ForegroundService keeps overlay state in static
 * fields, so tearDown resets them, the listener and the engine cache before the next test.
 */
package com.brisavik.kride_util.foreground_service

import android.Manifest
import android.app.Activity
import android.app.Application
import android.app.Notification
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.PowerManager
import android.provider.Settings
import android.view.WindowManager
import com.brisavik.kride.R
import permission.PermissionStatus
import permission.PermissionHelper
import io.flutter.embedding.android.FlutterView
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.common.MethodChannel
import model.ForegroundStatus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowWindowManagerImpl
import permission.PermissionHandler
import java.io.ByteArrayOutputStream

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ForegroundChannelTest {
    /**
     * A fully set-up activity, so the handler can start services and activities whose intents the
     * activity's shadow records.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * Calls sent through this executor reach whatever handler is set for the channel name, here
     * the handler under test.
     */
    private val dart = DartExecutor()
    /**
     * Registered when the test instance is built; the channel name must match the one call() sends
     * on.
     */
    private val handler = ForegroundChannelHandler(activity)
        .also { MethodChannel(dart, "foregroundChannel/action").setMethodCallHandler(it) }
    /**
     * The listener is set on the class, not on dart, so calls made from a background engine the
     * service starts land here too.
     */
    private val toDart = mutableListOf<DartExecutor.Invocation>().also { list -> DartExecutor.setInvocationListener { list.add(it) } }

    /**
     * The returned call reports "pending" until the handler answers, so tests can hold a call and
     * check it later.
     */
    private fun call(method: String, args: Any? = null) = dart.dartCall("foregroundChannel/action", method, args)

    @After
    fun tearDown() {
        DartExecutor.setInvocationListener(null)
        // The engine cache is process-wide; the location test puts an engine in it that later
        // tests must not find.
        FlutterEngineCache.getInstance().clear()
        // These three fields are static on ForegroundService and would otherwise carry overlay
        // views and windows into the next test.
        ForegroundService.overlayViews.clear()
        ForegroundService.overlayView = null
        ForegroundService.windowManager = null
    }

    @Test
    fun serviceStartsUpdatesAndStopsFromTheStoredState() {
        // callbackHandle 7 comes back later as the background entrypoint "callback_7"; iconName
        // names no drawable on purpose.
        val options = mapOf("callbackHandle" to 7L, "interval" to 2000, "notificationContentTitle" to "Driving",
            "notificationContentText" to "to Gangnam", "iconName" to "no_such_icon")
        // startService answers true at once and only sends an intent; the service does not exist
        // until the next line builds it.
        assertEquals(true, call("startService", options).value)
        // Building from nextStartedService hands the service the exact intent the handler sent,
        // extras included.
        val controller = Robolectric.buildService(ForegroundService::class.java, shadowOf(activity).nextStartedService)
            .create().startCommand(0, 1)
        val service = shadowOf(controller.get())
        assertEquals("Driving", service.lastForegroundNotification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("to Gangnam", service.lastForegroundNotification.extras.getString(Notification.EXTRA_TEXT))
        // An icon name that matches no drawable falls back to the default icon.
        assertEquals(R.drawable.ic_foreground_notification, service.lastForegroundNotification.smallIcon.resId)
        assertEquals(true, call("isRunningService").value)

        // updateService only stores the new title; the notification changes on the next
        // startCommand.
        assertEquals(true, call("updateService", mapOf("notificationContentTitle" to "Arrived")).value)
        controller.startCommand(0, 2)
        assertEquals("Arrived", service.lastForegroundNotification.extras.getString(Notification.EXTRA_TITLE))

        // stopService stores the stop action; the service stops itself only when the following
        // startCommand reads it.
        assertEquals(true, call("stopService").value)
        controller.startCommand(0, 3)
        assertTrue(service.isStoppedBySelf)
        controller.destroy()
        assertEquals(false, call("isRunningService").value)
        // The background engine ran the stored Dart callback and was told of the end.
        val end = toDart.single { it.method == "onDestroy" }
        assertEquals("foregroundChannel/background", end.channel)
        assertEquals(listOf("callback_7"), end.executor.entrypoints)
    }

    @Test
    fun overlayItemsAreDecodedAndTheOverlayOpensAndCloses() {
        // A real 4×3 PNG, so the decoded bitmap width can be checked.
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        // Four entries go in and two should come out: one with a null bitmapArray, which is kept,
        // one whose args is not a string and one that is not a map.
        val overlayData = listOf(
            mapOf("bitmapArray" to png, "args" to "first"),
            mapOf("bitmapArray" to null, "args" to "second"),
            mapOf("bitmapArray" to png, "args" to 5),
            "not a map"
        )
        // openOverlay fills the static overlayViews before any service exists.
        assertEquals(true, call("openOverlay", mapOf("overlayData" to overlayData)).value)
        val items = ForegroundService.overlayViews
        assertEquals(listOf("first", "second"), items.map { it.data })
        assertEquals(4, items[0].bitmap?.width)
        assertNull(items[1].bitmap)

        // Built with no intent; the service is expected to act on what openOverlay stored.
        val controller = Robolectric.buildService(ForegroundService::class.java).create().startCommand(0, 1)
        // Views the service adds through the application's WindowManager show up in this shadow.
        val windows = Shadow.extract<ShadowWindowManagerImpl>(activity.application.getSystemService(WindowManager::class.java))
        assertEquals(true, call("isRunningOverlay").value)
        assertEquals("success", call("closeOverlay").status)
        assertEquals(false, call("isRunningOverlay").value)
        // Closing clears the stored action, so a later startCommand does not reopen the overlay.
        assertNull(ForegroundStatus.load(activity).action)
        // Opened twice, the second window replaces the first.
        call("openOverlay", mapOf("overlayData" to overlayData))
        controller.startCommand(0, 2)
        controller.startCommand(0, 3)
        // Exactly one FlutterView is left after two starts, and it is the one held in the static
        // overlayView.
        assertEquals(listOf(ForegroundService.overlayView), windows.views.filterIsInstance<FlutterView>())
        // Destroyed without the stop action: the process is not ended (no stopWithTask in the manifest),
        // and the overlay window goes with the service.
        controller.destroy()
        assertFalse(ForegroundService.isRunning)
        assertTrue(windows.views.filterIsInstance<FlutterView>().isEmpty())
        assertEquals(false, call("isRunningOverlay").value)
    }

    @Test
    fun settingsScreensAnswerWhenTheyReturn() {
        // The three calls are sent before any result arrives; each starts a settings screen for a
        // result and stays pending.
        val ignore = call("requestIgnoreBatteryOptimization")
        val settings = call("openIgnoreBatteryOptimizationSettings")
        val overlay = call("openSystemAlertWindowSettings", mapOf("forceOpen" to false))
        val opened = List(3) { shadowOf(activity).nextStartedActivityForResult }
        // Each request code is tied to one settings action; onActivityResult uses the code to pick
        // which pending call to answer.
        assertEquals(mapOf(101 to Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, 102 to Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS,
            103 to Settings.ACTION_MANAGE_OVERLAY_PERMISSION), opened.associate { it.requestCode to it.intent.action })
        assertEquals(listOf("pending", "pending", "pending"), listOf(ignore.status, settings.status, overlay.status))

        // The state is changed before the results come back, because the answer comes from
        // re-checking it, not from the result code.
        shadowOf(activity.getSystemService(PowerManager::class.java)).setIgnoringBatteryOptimizations(activity.packageName, true)
        ShadowSettings.setCanDrawOverlays(true)
        // Every result is RESULT_CANCELED, yet all three calls answer true because the checks now
        // pass.
        opened.forEach { handler.onActivityResult(it.requestCode, Activity.RESULT_CANCELED, null) }
        assertEquals(listOf(true, true, true), listOf(ignore.value, settings.value, overlay.value))

        assertEquals("success", call("launchApp", "/ride/1").status)
        // launchApp passes its string argument on as the "link" extra of the started activity.
        assertEquals("/ride/1", shadowOf(activity).nextStartedActivity.getStringExtra("link"))
    }

    @Test
    fun notificationPermissionStatesAndRequestResults() {
        val permission = Manifest.permission.POST_NOTIFICATIONS
        // A separate PermissionHandler on the same activity; the request made through the channel
        // is still completed through it, so the pending request is not held per instance.
        val results = PermissionHandler(activity)
        // Not granted and not yet asked counts as DENIED.
        assertEquals(PermissionStatus.DENIED.ordinal, call("checkNotificationPermission").value)

        val request = call("requestNotificationPermission")
        val asked = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(permission), asked.requestedPermissions.toList())
        // A second request while one is pending fails at once and leaves the first one waiting.
        assertEquals("PERMISSION_REQUEST_IN_PROGRESS", call("requestNotificationPermission").errorCode)
        // Request code 101 is not the code the permission was asked with, so the result is ignored
        // and false returned.
        assertFalse(results.handlePermissionsResult(101, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED)))
        assertTrue(results.handlePermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED)))
        // Asked once and no rationale any more: denied for good.
        assertEquals(PermissionStatus.PERMANENTLY_DENIED.ordinal, request.value)

        // Once the system would show a rationale, the permission counts as DENIED again, not
        // permanently denied.
        shadowOf(activity.packageManager).setShouldShowRequestPermissionRationale(permission, true)
        assertEquals(PermissionStatus.DENIED.ordinal, call("checkNotificationPermission").value)
        val cancelled = call("requestNotificationPermission")
        // Empty permission and result arrays mean the request was interrupted, which completes the
        // pending call with PERMISSION_REQUEST_CANCELLED.
        assertTrue(results.handlePermissionsResult(PermissionHelper.REQUEST_CODE, arrayOf(), intArrayOf()))
        assertEquals("PERMISSION_REQUEST_CANCELLED", cancelled.errorCode)

        shadowOf(activity.application).grantPermissions(permission)
        assertEquals(PermissionStatus.GRANTED.ordinal, call("checkNotificationPermission").value)
        // Already granted, the request answers at once without asking the system.
        assertEquals(PermissionStatus.GRANTED.ordinal, call("requestNotificationPermission").value)
    }

    @Test
    fun locationUpdatesStartAfterInitializeAndSendTheChosenFix() {
        // Fine location is granted up front so the service may request updates.
        shadowOf(activity.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // The service picks this engine from the cache by the key cacheEngine; the overlay
        // initialize call below is sent on its executor.
        val cacheEngine = FlutterEngine(activity).also { FlutterEngineCache.getInstance().put("cacheEngine", it) }
        // State saved directly rather than through startService: callback handle 3 and a 1000 ms
        // interval.
        ForegroundStatus.save(activity, "foregroundAction/start", mapOf("callbackHandle" to 3, "interval" to 1000))
        val controller = Robolectric.buildService(ForegroundService::class.java).create().startCommand(0, 1)

        assertEquals("success", cacheEngine.dartExecutor.dartCall("foregroundChannel/overlay", "initialize", null).status)
        // Location updates start only after the background onStart call is answered with success.
        toDart.single { it.method == "onStart" }.callback.success(null)
        fun fix(lat: Double, accuracy: Float) = Location(LocationManager.GPS_PROVIDER).apply {
            latitude = lat; longitude = 127.0; this.accuracy = accuracy; bearing = 90f; time = 1L
        }
        val locations = shadowOf(activity.application.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
        // One batch of two fixes with accuracy 30 and 5; 30 is larger, so the fix at latitude 37.1
        // is expected.
        locations.simulateLocation(LocationManager.GPS_PROVIDER, fix(37.1, 30f), fix(37.2, 5f))
        // Updates are delivered on the main looper, which must be run before checking toDart.
        shadowOf(Looper.getMainLooper()).idle()

        // The fix with the largest accuracy value of the batch is sent.
        val sent = toDart.single { it.method == "onLocation" }
        assertEquals("foregroundChannel/background", sent.channel)
        // Only latitude, longitude and bearing are sent; the float bearing 90f arrives as the
        // double 90.0, and accuracy and time are left out.
        assertEquals(mapOf("latitude" to 37.1, "longitude" to 127.0, "bearing" to 90.0), sent.arguments)

        // Saving the stop action before the last startCommand lets the service stop itself before
        // it is destroyed.
        ForegroundStatus.save(activity, "foregroundAction/stop", null)
        controller.startCommand(0, 2).destroy()
    }
}
