/*
 * Connects Flutter method-channel calls to the foreground-service helper, the overlay state, and
 * the battery-optimization and permission helpers, answering each call through its Result. Most
 * calls reply at once. The three calls that open a system screen keep their Result in a field and
 * reply only when the host passes the matching request code to onActivityResult. The openOverlay
 * and closeOverlay branches read and write static state on ForegroundService, so overlayViews must
 * be filled before serviceHelper.openOverlay runs. Notification permission requests reply later
 * through PermissionResultCallback.
 */
package com.brisavik.kride_util.foreground_service

import permission.PermissionListener
import permission.PermissionStatus
import permission.PermissionHelper
import model.ForegroundStatus
import model.OverlayItem
import util.BatteryOptimization
import permission.PermissionError
import android.app.Activity
import android.content.Intent
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

/**
 * The Activity serves both as the context for every helper and as the starter of the system
 * screens whose outcome comes back through onActivityResult.
 */
class ForegroundChannelHandler(private val activity: Activity) : MethodCallHandler {
    private val serviceHelper = ServiceHelper()

    /**
     * Pending replies for the three system-screen calls; each is set just before its screen opens,
     * and a later call of the same kind overwrites the earlier Result.
     */
    var ignoreBatteryOptimizationResult: Result? = null
    var batteryOptimizationSettingsResult: Result? = null
    var overlayPermissionResult: Result? = null

    /**
     * The host must forward its activity results here; request codes other than the three below
     * are ignored. resultCode and data are never read, and the reply is the state queried after
     * the screen closes.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            REQUEST_CODE_IGNORE_BATTERY_OPTIMIZE -> {
                ignoreBatteryOptimizationResult?.success(BatteryOptimization.isIgnoringBatteryOptimizations(activity))
            }
            REQUEST_CODE_BATTERY_OPTIMIZE_SETTINGS ->{
                batteryOptimizationSettingsResult?.success(BatteryOptimization.isIgnoringBatteryOptimizations(activity))
            }
            REQUEST_CODE_OVERLAY_PERMISSION->{
                overlayPermissionResult?.success(BatteryOptimization.canDrawOverlays(activity))
            }
        }
    }

    override fun onMethodCall(call: MethodCall, result: Result) {
        // The type depends on the method: a map for openOverlay and openSystemAlertWindowSettings,
        // a String or null for launchApp, and whatever the service helper accepts for start and
        // update.
        val args = call.arguments
        when (call.method) {
            "startService" -> {
                result.success(serviceHelper.startService(activity, args))
            }
            "isRunningService" -> {
                result.success(serviceHelper.isRunningService())
            }
            "updateService" -> {
                result.success(serviceHelper.updateService(activity, args))
            }
            "stopService" -> {
                result.success(serviceHelper.stopService(activity))
            }
            "isRunningOverlay" -> {
                result.success(serviceHelper.isRunningOverlay())
            }
            "openOverlay" -> {
                // Clearing first means each openOverlay call replaces the items of the previous
                // one, even when no overlayData is sent.
                ForegroundService.overlayViews.clear()
                val arguments = args as? Map<*, *>
                if (arguments?.containsKey("overlayData") == true) {
                    val overlayDataList = arguments["overlayData"]
                    if (overlayDataList is List<*>) {
                        for (overlayData in overlayDataList) {
                            val item = OverlayItem()
                            if (overlayData is Map<*, *>) {
                                val bitmapArray = overlayData["bitmapArray"]
                                val data = overlayData["args"]
                                // A bitmapArray or args of the wrong type is not assigned, so the
                                // item keeps whatever OverlayItem starts with.
                                if (bitmapArray == null || bitmapArray is ByteArray) {
                                    item.bitmapArray = bitmapArray
                                }
                                if (data == null || data is String) {
                                    item.args = data
                                }
                            }
                            // Only items with a non-null String args are kept; an entry that is
                            // not a map is skipped. For example, three entries where one lacks
                            // args add two items.
                            if (item.args != null) {
                                ForegroundService.overlayViews.add(item)
                            }
                        }
                    }
                }
                result.success(serviceHelper.openOverlay(activity))
            }
            "openIgnoreBatteryOptimizationSettings" -> {
                // No reply here; the stored Result is answered in onActivityResult under request
                // code 102.
                batteryOptimizationSettingsResult = result
                BatteryOptimization.openIgnoreBatteryOptimizationSettings(activity, REQUEST_CODE_BATTERY_OPTIMIZE_SETTINGS)
            }
            "isIgnoringBatteryOptimizations" -> {
                result.success(BatteryOptimization.isIgnoringBatteryOptimizations(activity))
            }
            "requestIgnoreBatteryOptimization" -> {
                ignoreBatteryOptimizationResult = result
                // No reply here; onActivityResult answers under request code 101 with the current
                // ignoring state.
                BatteryOptimization.requestIgnoreBatteryOptimization(activity, REQUEST_CODE_IGNORE_BATTERY_OPTIMIZE)
            }
            "canDrawOverlays" -> {
                result.success(BatteryOptimization.canDrawOverlays(activity))
            }
            "openSystemAlertWindowSettings" -> {
                overlayPermissionResult = result
                val arguments = args as? Map<*, *>
                // forceOpen is false when it is missing, not a Boolean, or when the arguments are
                // not a map.
                BatteryOptimization.openSystemAlertWindowSettings(activity, REQUEST_CODE_OVERLAY_PERMISSION, arguments?.get("forceOpen")as? Boolean ?: false)
            }
            "launchApp" -> {
                // Only a String or null argument is passed on; other types make no launch call.
                // The reply is null either way.
                if (args == null || args is String) {
                    BatteryOptimization.launchApp(activity, args)
                }
                result.success(null)
            }
            "closeOverlay" -> {
                // The view is removed from the window, then detached from its Flutter engine, then
                // the static reference is dropped; the notifier is cleared and null is replied in
                // every case.
                ForegroundService.windowManager?.removeView(ForegroundService.overlayView)
                ForegroundService.overlayView?.detachFromFlutterEngine()
                ForegroundService.overlayView = null
                ForegroundStatus.notifier.clear(activity)
                result.success(null)
            }
            "requestNotificationPermission" -> {
                // The reply is deferred to the callback, which sends either the status ordinal or
                // an error.
                val callback = PermissionResultCallback(result)
                PermissionHelper(activity).requestNotificationPermission(callback)
            }
            "checkNotificationPermission" -> {
                // The reply is the enum ordinal, so the Dart side depends on the declaration order
                // of PermissionStatus.
                result.success(PermissionHelper(activity).checkNotificationPermission().ordinal)
            }
            else -> {
                result.notImplemented()
            }
        }
    }

    /**
     * Turns the listener callbacks into a single channel reply. An error reply uses errorCode's
     * toString as its code and its description as the message, with no details.
     */
    class PermissionResultCallback(private val result: Result) : PermissionListener {
        override fun onPermissionStatus(permissionStatus: PermissionStatus) {
            result.success(permissionStatus.ordinal)
        }

        override fun onPermissionError(errorCode: PermissionError) {
            result.error(errorCode.toString(), errorCode.description, null)
        }
    }

    companion object {
        /**
         * These codes must stay distinct, because each one decides which stored Result
         * onActivityResult answers.
         */
        private const val REQUEST_CODE_IGNORE_BATTERY_OPTIMIZE = 101
        private const val REQUEST_CODE_BATTERY_OPTIMIZE_SETTINGS = 102
        private const val REQUEST_CODE_OVERLAY_PERMISSION = 103
    }
}
