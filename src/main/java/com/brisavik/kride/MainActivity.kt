package com.brisavik.kride

import app.deviceinfo.ActivityResultHandler
import app.deviceinfo.DeviceUtilHandler
import app.deviceinfo.TimezoneNotificationStore

import deeplink.DeepLinkPlugin

import geofence.GeofencePlugin

import notification.NotificationPlugin

import plugin.KrideUtilPlugin as UtilPlugin

import android.content.Intent
import android.os.Bundle

import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.android.FlutterTextureView
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel

class MainActivity : FlutterActivity() {

    private val activityResultHandler = ActivityResultHandler()
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both handlers see every result after super, so either may act on a given request code.
        activityResultHandler.onActivityResult(requestCode, resultCode, data)
        UtilPlugin.getInstance().onActivityResult(
            requestCode,
            resultCode,
            data
        )
    }

    /** 모든 Flutter MethodChannel 은 여기서 일괄 등록한다. */
    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        val messenger = flutterEngine.dartExecutor.binaryMessenger
        DeepLinkPlugin(messenger)
        GeofencePlugin(this, messenger)
        DeviceUtilHandler(this, messenger)
        NotificationPlugin(this, messenger)

        MethodChannel(messenger, "geofence_channel").setMethodCallHandler { call, result ->
            when (call.method) {
                // 엔진 초기화 전 알림 탭으로 저장된 timezone identifier 를 한 번만 반환한다
                "getPendingTimezoneIdentifier" -> {
                    // Read and clear together so the stored identifier reaches Dart at most once.
                    val id = pendingTimezoneIdentifier
                    pendingTimezoneIdentifier = null
                    result.success(id)
                }
                else -> result.notImplemented()
            }
        }

        MethodChannel(messenger, "timezone_service_channel").setMethodCallHandler { call, result ->
            when (call.method) {
                "updateTimezoneDetectList" -> {
                    val args = call.arguments
                    println("Android: updateTimezoneDetectList 호출됨, arguments type=${args?.javaClass?.name}, value=${call.arguments}")

                    // Arguments that are not a List produce null and the error branch; non-map
                    // items are dropped silently.
                    val rawList = call.arguments as? List<*>
                    println("Android: rawList=$rawList")

                    val dataList = rawList?.mapNotNull { item ->
                        println("Android: item type=${item?.javaClass?.name}, value=$item")
                        item as? Map<*, *>
                    }
                    println("Android: dataList=$dataList")

                    // An empty list, including one whose items were all dropped, is still saved
                    // and reported as success.
                    if (dataList != null) {
                        TimezoneNotificationStore.saveTargetZones(this, dataList)
                        result.success(true)
                    } else {
                        result.error("ERR", "Data is null", null)
                    }
                }
                "clearTimezoneDetectList" -> {
                     TimezoneNotificationStore.clearTargetZones(this)
                     result.success(true)
                }
                else -> result.notImplemented()
            }
        }
    }

    /**
     * 인텐트 action 에 따라 링크와 알림 탭을 라우팅한다.
     * engine 초기화 전에 도착하면 pendingTimezoneIdentifier에 임시 저장한다.
     */
    private fun handleLaunchIntent(intent: Intent?, passOn: () -> Unit) {
        val action = intent?.action

        when (action) {
            Intent.ACTION_VIEW -> {
                // View links never call passOn, so onNewIntent skips super.onNewIntent for them.
                intent?.data?.let { uri -> DeepLinkPlugin.handleLink(uri.toString()) }
            }
            Intent.ACTION_MAIN -> {
                intent?.extras?.getString("link")?.let { DeepLinkPlugin.handleLink(it) }
                // Runs even when no link extra is present.
                passOn()
            }
            "SELECT_NOTIFICATION" -> {
                // Without a payload, passOn is skipped along with the link.
                intent?.getStringExtra("payload")?.let {
                    DeepLinkPlugin.handleLink(it)
                    passOn()
                }
            }
            "TIMEZONE_NOTIFICATION_TAPPED" -> {
                intent?.getStringExtra("timezone_identifier")?.let { id ->
                    val messenger = flutterEngine?.dartExecutor?.binaryMessenger
                    val channel = messenger?.let { MethodChannel(it, "geofence_channel") }
                    // A null engine or messenger leaves no channel, and a call Dart does not handle
                    // yet (a cold start) comes back not implemented, so the identifier is kept for
                    // getPendingTimezoneIdentifier instead.
                    if (channel != null) {
                        channel.invokeMethod("onNotificationTapped", id, object : MethodChannel.Result {
                            override fun success(result: Any?) {}
                            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {}
                            override fun notImplemented() { pendingTimezoneIdentifier = id }
                        })
                    } else {
                        // 엔진 아직 미초기화 → pendingTimezoneIdentifier 에 저장
                        pendingTimezoneIdentifier = id
                    }
                }
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        // super.onNewIntent 는 handleLaunchIntent 가 콜백을 호출하는 경우에만 실행된다.
        this.intent = intent
        handleLaunchIntent(intent) {
            super.onNewIntent(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Must precede super.onCreate, which reads this extra from the launch intent.
        intent.putExtra("background_mode", "transparent")
        super.onCreate(savedInstanceState)
        // 시작 인텐트를 즉시 처리한다.
        handleLaunchIntent(intent) { /* onCreate 단계이므로 super.onNewIntent 호출 불필요 */ }
    }

    override fun onFlutterTextureViewCreated(flutterTextureView: FlutterTextureView) {
        // Set before super so the view is opaque from the moment it is attached.
        flutterTextureView.isOpaque = true
        super.onFlutterTextureViewCreated(flutterTextureView)
    }

    companion object {
        // engine 초기화 전 알림 탭으로 도착한 timezone identifier 를 임시 저장.
        // getPendingTimezoneIdentifier 호출 시 반환된 뒤 비워진다.
        private var pendingTimezoneIdentifier: String? = null
    }
}
