/*
 * Connects Android features to Dart through method channels. On engine attach it opens the
 * JSON-coded util and Tiara channels, creates the foreground channel, and registers the Kakao map
 * platform view. On each activity attach, resolveDependencies sets the foreground handler, starts
 * the cached "overlay" engine once, and creates the SMS, telephony, device and Solvidor channel
 * handlers for the current activity. Activity results go to both the foreground handler and a
 * shared dispatcher, and permission results go to a new PermissionHandler. onAttachedToEngine must
 * run before any activity attach, because resolveDependencies uses the foreground channel and
 * messenger that it sets.
 */
package plugin

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import app.device.DeviceChannelHandler
import app.device.SmsRetrieverChannelHandler
import app.device.TelephonyChannelHandler
import app.voice.SolvidorChannelHandler
import com.brisavik.kride_util.foreground_service.ForegroundChannelHandler
import io.flutter.FlutterInjector
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.embedding.engine.loader.FlutterLoader
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.JSONMethodCodec
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.PluginRegistry
import plugin.kakaomap.KakaoMapViewFactory
import permission.PermissionHandler

public class KrideUtilPlugin : FlutterPlugin, ActivityAware,
    PluginRegistry.RequestPermissionsResultListener, PluginRegistry.ActivityResultListener {
    private lateinit var messenger: BinaryMessenger
    private lateinit var applicationContext: Context
    private lateinit var foregroundServiceHandler: ForegroundChannelHandler
    private lateinit var activity: Activity

    private lateinit var utilChannel: MethodChannel
    private lateinit var foregroundChannel: MethodChannel
    private lateinit var newTiaraChannel: MethodChannel

    companion object {
        /**
         * Held in the companion so that handlers created on any activity attach share one
         * dispatcher.
         */
        val activityResultDispatcher: app.device.ActivityResultDispatcher = app.device.ActivityResultDispatcher()

        private val instance = KrideUtilPlugin()

        /** The one instance, which GeneratedPluginRegistrant adds to the engine. */
        @JvmStatic
        fun getInstance(): KrideUtilPlugin = instance
    }

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        applicationContext = flutterPluginBinding.applicationContext
        messenger = flutterPluginBinding.binaryMessenger

        // The cast assumes the binding's application context is the Application object;
        // SdkInitHandler passes it on to SDK init calls.
        val methodCallHandler = SdkInitHandler(applicationContext as Application)
        // With the JSON codec, call arguments arrive as JSONObject, which is the type
        // SdkInitHandler checks for.
        utilChannel = MethodChannel(messenger, "kride_util", JSONMethodCodec.INSTANCE)
        utilChannel.setMethodCallHandler(methodCallHandler)

        val impl = analytics.tiara.TiaraPlugin()
        newTiaraChannel = MethodChannel(messenger, constants.DataKeys.newTiaraChannelName(), JSONMethodCodec.INSTANCE)
        newTiaraChannel.setMethodCallHandler(impl)

        // This channel uses the standard codec. Its handler is set only in resolveDependencies,
        // because ForegroundChannelHandler needs an activity.
        foregroundChannel = MethodChannel(messenger, "foregroundChannel/action")

        flutterPluginBinding
            .platformViewRegistry
            .registerViewFactory(
                "brisavik.com/kakao_map",
                KakaoMapViewFactory(messenger)
            )
    }

    /**
     * After a configuration change, this runs the same path as a first attach and creates new
     * handlers for the new activity.
     */
    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        resolveDependencies(binding)
    }

    /**
     * Runs on every activity attach. The first call starts an engine and caches it; later calls
     * keep the cached one.
     */
    private fun resolveDependencies(binding: ActivityPluginBinding) {
        activity = binding.activity
        // Registered on every attach, so each new binding sends its permission results back to
        // this plugin.
        binding.addRequestPermissionsResultListener(this)
        // A new handler replaces the previous one on the channel, so calls always reach the
        // current activity.
        foregroundServiceHandler = ForegroundChannelHandler(activity)
        foregroundChannel.setMethodCallHandler(foregroundServiceHandler)

        // Start an engine on the "overlay" entrypoint and keep it in the engine cache.
        if (!FlutterEngineCache.getInstance().contains("cacheEngine")) {
            val engine = FlutterEngine(applicationContext)

            // The second engine loads the same app bundle as the main engine and starts at the
            // "overlay" Dart function instead of main.
            val loader: FlutterLoader = FlutterInjector.instance().flutterLoader()
            val bundlePath: String = loader.findAppBundlePath()
            val overlayEntry =
                DartExecutor.DartEntrypoint(
                    bundlePath,
                    "overlay"
                )
            engine.dartExecutor.executeDartEntrypoint(overlayEntry)

            FlutterEngineCache
                .getInstance()
                .put("cacheEngine", engine)
        }

        // These instances are not stored here. A new set is created on every attach with the
        // current activity.
        SmsRetrieverChannelHandler(activity, messenger, activityResultDispatcher)
        TelephonyChannelHandler(activity, messenger)
        DeviceChannelHandler(activity, messenger)

        SolvidorChannelHandler(activity, messenger)
    }


    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        resolveDependencies(binding)
    }

    /**
     * Empty, so the activity field keeps the old activity until
     * onReattachedToActivityForConfigChanges replaces it.
     */
    override fun onDetachedFromActivityForConfigChanges() {
    }

    override fun onDetachedFromEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        // Clearing the handlers stops the engine from calling into this plugin after detach.
        utilChannel.setMethodCallHandler(null)
        foregroundChannel.setMethodCallHandler(null)
        newTiaraChannel.setMethodCallHandler(null)
    }

    /**
     * Nothing is released here; the activity and handlers stay referenced until the next attach
     * sets new ones.
     */
    override fun onDetachedFromActivity() {

    }


    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ): Boolean {
        // Both receivers see every result, and neither one can keep the result from the other.
        foregroundServiceHandler.onActivityResult(requestCode, resultCode, data)
        activityResultDispatcher.dispatchActivityResult(requestCode, resultCode, data)

        // Returning false tells the engine the result was not consumed, so other listeners still
        // receive it.
        return false
    }


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ): Boolean {

        // A new PermissionHandler is built on the current activity for each result. Its return
        // value tells the engine whether the request was handled.
        return PermissionHandler(activity).handlePermissionsResult(requestCode, permissions, grantResults)
    }

}
