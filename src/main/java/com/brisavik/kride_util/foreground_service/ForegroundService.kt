/*
 * Runs an Android foreground service that keeps an ongoing notification, starts a separate Flutter
 * engine to run a registered Dart callback, and sends location fixes and broadcast actions to Dart
 * over the "foregroundChannel/background" method channel. Each start command reloads
 * ForegroundStatus and branches on its action. The actions are stop, open a draggable overlay
 * window drawn with the cached "cacheEngine" engine, update the notification or location interval,
 * or restart. Location updates begin only after Dart calls "initialize" and then answers "onStart"
 * with success. The overlay view and window manager are public companion state, cleared in
 * onDestroy.
 */
package com.brisavik.kride_util.foreground_service

import model.ForegroundStatus
import location.LocationUpdates
import util.BatteryOptimization

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.pm.ServiceInfo
import android.graphics.Color
import android.graphics.Point
import android.graphics.PixelFormat
import android.os.Build
import android.os.IBinder
import android.util.DisplayMetrics
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.core.app.NotificationCompat
import androidx.core.app.ServiceCompat

import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult

import io.flutter.FlutterInjector
import io.flutter.embedding.android.FlutterTextureView
import io.flutter.embedding.android.FlutterView
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.embedding.engine.loader.FlutterLoader
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.view.FlutterCallbackInformation

/**
 * Used as the broadcast action of the notification tap. registerActionReceiver filters on it, and
 * actionReceiver passes it to Dart as the method name.
 */
const val EVENT_ACTION_NOTIFICATION_PRESSED = "onNotificationPressed"

class ForegroundService : Service(), MethodChannel.MethodCallHandler, View.OnTouchListener {

    companion object {
        /**
         * Becomes true once startForegroundNotification has posted the notification, and false in
         * stopService. Only this class can write it.
         */
        var isRunning = false
            private set

        private val TAG: String = ForegroundService::class.java.simpleName

        /**
         * The overlay currently in the window. Each open_overlay command replaces it after
         * removing the old one from the window.
         */
        var overlayView: FlutterView? = null
        var windowManager: WindowManager? = null
        /**
         * Each item becomes one icon in the overlay, and the window height is computed from the
         * item count.
         */
        val overlayViews = mutableListOf<model.OverlayItem>()
    }

    /**
     * Set by loadStatus in onCreate before any other use. onDestroy reads its action to decide how
     * to end.
     */
    private lateinit var status: ForegroundStatus
    /**
     * The status from before the latest loadStatus. The update branch compares against it to
     * decide what to restart.
     */
    private var previousStatus: ForegroundStatus? = null
    private var flutterLoader: FlutterLoader? = null
    private var engine: FlutterEngine? = null
    /**
     * The engine built by initFlutterEngine. destroyEngine moves it into engine so the reply to
     * "onDestroy" can destroy it later.
     */
    private var pendingEngine: FlutterEngine? = null

    private var backgroundChannel: MethodChannel? = null
    private var overlayChannel: MethodChannel? = null
    private var isDragging = false
    /**
     * The last raw pointer position. It is reset after each drag step, so every move adds only the
     * distance since the previous step.
     */
    private var touchDownX = 0f
    private var touchDownY = 0f
    private var lastY = 0
    /**
     * Set when an icon is touched and cleared on ACTION_UP, after it may have been sent.
     */
    private var notificationData: String? = null
    private val screenSize = Point()

    private fun unregisterActionReceiver() = unregisterReceiver(actionReceiver)

    private fun startDartCallback(handle: Long?) {
        // A null handle returns before any engine is built. A new handle replaces the old engine,
        // because initFlutterEngine destroys it first. If the bundle path is null, no Dart code
        // runs.
        val safeHandle = handle ?: return

        initFlutterEngine()

        flutterLoader?.findAppBundlePath()?.also {
            val callback = FlutterCallbackInformation.lookupCallbackInformation(safeHandle)
            val dartCallback = DartExecutor.DartCallback(this.assets, it, callback)

            pendingEngine?.dartExecutor?.executeDartCallback(dartCallback)
        }
    }

    private val locationCallback = object : LocationCallback() {
        override fun onLocationResult(result: LocationResult) {
            super.onLocationResult(result)

            // Starts from lastLocation and replaces it only with a strictly larger accuracy value.
            // For example, lastLocation at 5 with a batch of 5 and 12 sends the fix at 12. A null
            // lastLocation starts at 0.
            var location = result.lastLocation
            var accuracy = location?.accuracy ?: 0f
            for (update in result.locations) {
                if (accuracy < update.accuracy) {
                    accuracy = update.accuracy
                    location = update
                }
            }
            // An empty batch with no lastLocation sends nothing.
            if (location == null) return

            backgroundChannel?.invokeMethod(
                "onLocation",
                mapOf("latitude" to location.latitude, "longitude" to location.longitude, "bearing" to location.bearing)
            )
        }
    }

    override fun onBind(intent: Intent?): IBinder? = null

    private fun loadStatus() {
        // The isInitialized check is needed because the first call, from onCreate, runs before
        // status has any value.
        if (this::status.isInitialized) previousStatus = status
        status = ForegroundStatus.load(applicationContext)
    }

    override fun onCreate() {
        super.onCreate()

        // LocationUpdates must be initialized before any later requestUpdates call.
        LocationUpdates.initialize(applicationContext)

        loadStatus()
        // The receiver is registered before the notification is posted, since the notification's
        // content intent may broadcast to it.
        registerActionReceiver()
        startForegroundNotification()
        startDartCallback(status.callbackHandle)
    }

    private val actionReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // The intent action becomes the Dart method name and the "data" extra its argument,
            // which is null when the extra is absent. Exceptions are logged so a failing channel
            // call does not crash the receiver.
            if (intent == null) return
            try {
                val action = intent.action ?: return
                val data = intent.getStringExtra("data")
                backgroundChannel?.invokeMethod(action, data)
            } catch (e: Exception) {
                Log.e(TAG, "onReceive", e)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The overlay window ends with the service, as closeOverlay ends it.
        if (null != overlayView?.parent) windowManager?.removeView(overlayView)
        overlayView?.detachFromFlutterEngine()
        overlayView = null
        windowManager = null
        destroyEngine()
        stopService()
        unregisterActionReceiver()

        // A stop requested through onStartCommand is a normal end, so nothing more happens.
        if (status.action == "foregroundAction/stop") return

        // Reached only when the manifest sets stopWithTask. System.exit ends the whole process,
        // including any other engines.
        if (isStopWithTask()) {
            System.exit(0)
            return
        }

        Log.i(TAG, "The foreground service was terminated due to an unexpected problem.")

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) return

        if (!BatteryOptimization.isOptimizationDisabled(applicationContext)) {
            Log.i(TAG, "Turn off battery optimization to restart service in the background.")
            return
        }
    }

    private fun stopService() {
        // Passing true also removes the notification.
        stopForeground(true)
        stopSelf()
        isRunning = false
    }

    // DestroyFlutterEngine
    private fun destroyEngine() {
        // Updates are removed first, so no fix is sent to a channel that is being torn down. The
        // engine is destroyed only when Dart replies to "onDestroy", and any of the three replies
        // destroys it. The channel is cleared at once, so a later initFlutterEngine does not run
        // this again.
        LocationUpdates.removeUpdates(locationCallback)

        flutterLoader = null

        engine = pendingEngine
        pendingEngine = null

        val destroyResult = object : MethodChannel.Result {
            override fun success(result: Any?) {
                engine?.destroy()
                engine = null
            }

            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
                engine?.destroy()
                engine = null
            }

            override fun notImplemented() {
                engine?.destroy()
                engine = null
            }
        }
        backgroundChannel?.invokeMethod("onDestroy", null, destroyResult)
        backgroundChannel?.setMethodCallHandler(null)
        backgroundChannel = null
    }

    private fun notifyStart() {
        // Only a success reply to "onStart" starts updates at status.interval. An error or
        // notImplemented reply leaves them off.
        LocationUpdates.removeUpdates(locationCallback)

        val callback = object : MethodChannel.Result {
            override fun success(result: Any?) {
                startLocationUpdates(status.interval)
            }

            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {}

            override fun notImplemented() {}
        }
        backgroundChannel?.invokeMethod("onStart", null, callback)
    }

    // InitializeFlutterEngine
    private fun initFlutterEngine() {
        // A live channel means an engine already exists, so it is destroyed before a new one is
        // made.
        if (backgroundChannel != null) destroyEngine()

        pendingEngine = FlutterEngine(this)
        flutterLoader = FlutterInjector.instance().flutterLoader()
        if (flutterLoader?.initialized() == false) {
            flutterLoader?.startInitialization(this)
        }
        // Blocks until loading finishes. Initialization is started only if the loader reports it
        // has not been initialized.
        flutterLoader?.ensureInitializationComplete(this, null)

        val binaryMessenger = pendingEngine?.dartExecutor?.binaryMessenger ?: return

        backgroundChannel = MethodChannel(binaryMessenger, "foregroundChannel/background")
        // The overlay channel is made only if "cacheEngine" is cached at this moment. Otherwise it
        // keeps its earlier value.
        FlutterEngineCache.getInstance()["cacheEngine"]?.also {
            overlayChannel = MethodChannel(it.dartExecutor, "foregroundChannel/overlay")
        }
        overlayChannel?.setMethodCallHandler(this)
        backgroundChannel?.setMethodCallHandler(this)
    }

    // MethodChannel
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // "initialize" can arrive on either channel, because both use this handler. It starts the
        // onStart handshake and replies null.
        if (call.method == "initialize") {
            notifyStart()
            result.success(null)
        } else {
            result.notImplemented()
        }
    }

    // OnStartCommand
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        // The status is reloaded on every command so the action reflects the latest saved state.
        // The stop and overlay branches return START_NOT_STICKY, and the others return
        // START_STICKY.
        loadStatus()
        when (this.status.action) {
            "foregroundAction/stop" -> {
                stopService()
                return START_NOT_STICKY
            }
            "foregroundAction/open_overlay" -> {

                // Converts dp to pixels. At density 3.0 the icon is 210px and the gap below is
                // 48px.
                val iconSizePx = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    70f,
                    applicationContext.resources.displayMetrics
                ).toInt()

                val spacingPx = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    16f,
                    applicationContext.resources.displayMetrics
                ).toInt()

                // If no engine is cached, the view is built without being attached to one.
                val cachedEngine = FlutterEngineCache.getInstance()["cacheEngine"]


                val flutterView = FlutterView(applicationContext, FlutterTextureView(applicationContext)).apply {
                    if (null != cachedEngine) {
                        attachToFlutterEngine(cachedEngine)
                    }
                    // Touches on the whole view go to onTouch, which drags the window.
                    setOnTouchListener(this@ForegroundService)
                    fitsSystemWindows = true
                    isFocusable = true
                    isFocusableInTouchMode = true
                    setBackgroundColor(Color.TRANSPARENT)
                }

                // 오버레이 아이콘 추가
                val layout = LinearLayout(applicationContext).apply {
                    // Items are stacked vertically. n items get n-1 spacers, one between each
                    // pair.
                    orientation = LinearLayout.VERTICAL
                    layoutParams = FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        Gravity.CENTER
                    )
                }

                for (i in overlayViews.indices) {
                    val item = overlayViews[i]
                    val icon = ImageView(applicationContext).apply {
                        setImageBitmap(item.bitmap)
                        layoutParams = LinearLayout.LayoutParams(
                            iconSizePx,
                            iconSizePx
                        )
                        val data = item.data
                        if (null != data) {
                            // Icons whose item has no data get no listener, so tapping them sends
                            // nothing.
                            setOnTouchListener { view, event ->
                                onNotificationTouch(
                                    this@ForegroundService,
                                    data,
                                    view,
                                    event
                                )
                            }
                        }
                    }
                    layout.addView(icon)

                    // 여백
                    if (i < overlayViews.size - 1) {
                        val spacer = View(applicationContext).apply {
                            layoutParams = LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                spacingPx
                            )
                        }
                        layout.addView(spacer)
                    }
                }
                flutterView.addView(layout)


                // 플로팅 뷰 설정
                if (null != overlayView?.parent) {
                    // An earlier overlay that is still attached is removed, so this path never
                    // leaves two overlay windows.
                    windowManager?.removeView(overlayView)
                }
                overlayView = flutterView
                windowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
                val metrics = DisplayMetrics()
                windowManager?.defaultDisplay?.getMetrics(metrics)
                screenSize.set(metrics.widthPixels, metrics.heightPixels)
                // The window is one icon wide, and its height is n icons plus n-1 gaps. For 3
                // items at density 3.0 that is 3*210 + 2*48 = 726px. The x and y of 100 are
                // offsets from the centered gravity. FLAG_NOT_FOCUSABLE keeps key input going to
                // the app behind the window.
                val params = WindowManager.LayoutParams(
                    iconSizePx,
                    iconSizePx * overlayViews.size + spacingPx * (overlayViews.size - 1),
                    100,
                    100,
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    } else {
                        WindowManager.LayoutParams.TYPE_TOAST
                    },
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT
                )
                params.gravity = Gravity.CENTER

                windowManager?.addView(overlayView, params)

                // Tells Dart the overlay window has been added.
                backgroundChannel?.invokeMethod("setup", "")
                return START_NOT_STICKY
            }
            "foregroundAction/update" -> {
                // Update notifications and location services
                startForegroundNotification()
                // A new handle rebuilds the engine, and Dart's "initialize" then restarts location
                // at the new interval through notifyStart. So the interval branch is needed only
                // when the handle is unchanged.
                if (previousStatus?.callbackHandle != status.callbackHandle) {
                    // Re-execute the Dart callback if the handle changes
                    startDartCallback(status.callbackHandle)
                } else if (previousStatus?.interval != status.interval) {
                    // If the location update interval changes
                    startLocationUpdates(status.interval)
                }
            }
            "foregroundAction/restart" -> {
                // Rebuilds the engine even when the handle has not changed.
                startForegroundNotification()
                startDartCallback(status.callbackHandle)
            }
        }

        return START_STICKY
    }

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        if (null == windowManager) return true
        if (null == overlayView) return true
        val params = overlayView!!.layoutParams as WindowManager.LayoutParams

        when (event!!.action) {
            // Returns true so the rest of the gesture comes here.
            MotionEvent.ACTION_DOWN -> {
                isDragging = false
                touchDownX = event.rawX
                touchDownY = event.rawY
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = event.rawX - touchDownX
                val dy = event.rawY - touchDownY
                // A squared distance of 25 means 5px. For example, a move of 3 and 4 gives 9+16=25
                // and starts a drag. After that, every move is applied.
                if (isDragging || dx * dx + dy * dy >= 25) { // 5px 이상 차이
                    touchDownX = event.rawX
                    touchDownY = event.rawY

                    params.x += dx.toInt()
                    params.y += dy.toInt()

                    windowManager!!.updateViewLayout(overlayView, params)
                    isDragging = true
                    return true
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {

                // Writes the final position to the window when the gesture ends.
                lastY = params.y
                windowManager!!.updateViewLayout(overlayView, params)
                // Only a tap that never passed the drag threshold counts as a press. The icon's
                // value is cleared once used, so a later tap beside the icons sends nothing.
                if (!isDragging && null != notificationData) {
                    backgroundChannel?.invokeMethod("onNotificationPressed", notificationData)
                }
                notificationData = null
                return false
            }
        }
        return false
    }

    private fun onNotificationTouch(service: ForegroundService, data: String?, view: View, event: MotionEvent): Boolean {
        // Records the icon's data on the service and returns false. The touch then falls through
        // to the overlay's onTouch, which sends the data on ACTION_UP.
        service.notificationData = data
        return false
    }

    private fun createContentIntent(packageManager: PackageManager): PendingIntent {
        // On Q and later, when a background activity start is not allowed, the tap opens the app's
        // launch activity directly. Otherwise it broadcasts EVENT_ACTION_NOTIFICATION_PRESSED,
        // which actionReceiver sends to Dart.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !BatteryOptimization.canStartActivityFromBackground(applicationContext)) {
            return PendingIntent.getActivity(
                this,
                20000,
                packageManager.getLaunchIntentForPackage(applicationContext.packageName),
                PendingIntent.FLAG_IMMUTABLE
            )
        }

        return PendingIntent.getBroadcast(
            this,
            20000,
            Intent(EVENT_ACTION_NOTIFICATION_PRESSED),
            PendingIntent.FLAG_IMMUTABLE
        )
    }

    // 포그라운드 서비스 시작
    private fun startForegroundNotification() {
        // Called on create, update and restart. Posting again with the same serviceId replaces the
        // notification. On O and later, the channel is created with low importance before the
        // notification is built.
        val packageManager = applicationContext.packageManager
        val contentIntent = createContentIntent(packageManager)
        val iconResId = getIconResource(applicationContext, status.iconName)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannel = NotificationChannel(
                status.notificationChannelId,
                status.notificationChannelName,
                NotificationManager.IMPORTANCE_LOW
            )

            getSystemService(NotificationManager::class.java)?.createNotificationChannel(notificationChannel)

            val builder = Notification.Builder(this, status.notificationChannelId).apply {
                setOngoing(true)

                iconResId?.also { setSmallIcon(it) }

                setContentIntent(contentIntent)
                setContentTitle(status.notificationContentTitle)
                setContentText(status.notificationContentText)

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    // Shows the notification at once instead of after the delay Android S can
                    // apply.
                    setForegroundServiceBehavior(Notification.FOREGROUND_SERVICE_IMMEDIATE)
                }
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // The location service type is declared on Q and later.
                ServiceCompat.startForeground(this, status.serviceId, builder.build(), ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION)
            } else {
                startForeground(status.serviceId, builder.build())
            }
        } else {
            val builder = NotificationCompat.Builder(this, status.notificationChannelId).apply {
                setOngoing(true)
                setContentIntent(contentIntent)
                setContentTitle(status.notificationContentTitle)
                setContentText(status.notificationContentText)
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ServiceCompat.startForeground(this, status.serviceId, builder.build(), ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION)
            } else {
                startForeground(status.serviceId, builder.build())
            }
        }

        isRunning = true
    }

    /**
     * A name that matches no drawable falls back to the default icon. Only a thrown lookup gives
     * null, and then no small icon is set.
     */
    private fun getIconResource(context: Context, name: String?): Int? = try {
        // getIdentifier returns 0 when nothing matches, and takeIf turns that into null to reach
        // the default.
        context.resources.getIdentifier(name, "drawable", context.packageName).takeIf { it != 0 }
            ?: context.resources.getIdentifier(ForegroundStatus.DEFAULT_ICON_NAME, "drawable", context.packageName)
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }

    private fun startLocationUpdates(interval: Long) {
        // Removing first keeps the callback from being registered twice when the interval changes.
        LocationUpdates.removeUpdates(locationCallback)
        LocationUpdates.requestUpdates(interval, locationCallback)
    }

    private fun registerActionReceiver() {
        val filter = IntentFilter().apply { addAction(EVENT_ACTION_NOTIFICATION_PRESSED) }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // On Android 13 and later, RECEIVER_NOT_EXPORTED keeps broadcasts from other apps from
            // reaching the receiver.
            registerReceiver(actionReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(actionReceiver, filter)
        }
    }

    private fun isStopWithTask(): Boolean {
        // Reads this service's manifest entry. The result is true when its flags include
        // FLAG_STOP_WITH_TASK.
        val info = applicationContext.packageManager.getServiceInfo(
            ComponentName(this, ForegroundService::class.java),
            PackageManager.GET_META_DATA
        )

        return (info.flags and ServiceInfo.FLAG_STOP_WITH_TASK) == ServiceInfo.FLAG_STOP_WITH_TASK
    }
}
