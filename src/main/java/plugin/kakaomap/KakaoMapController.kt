/*
 * Connects a Flutter MethodChannel to a Kakao vector map. createMapView builds a MapView and
 * starts it. When the SDK reports the map ready, the KakaoMap is stored and events go back over
 * the channel: errors, readiness, marker clicks and camera move start and end. Incoming calls go
 * through onMethodCall, which reads JSONObject arguments and passes them to private helpers for
 * the camera, zoom, padding, logo, language, labels, circles, polygons, polylines and route lines.
 * Every helper reaches the map through the nullable kakaoMap field. Before onMapReady they do
 * nothing, and only padding, logo ratios and language are kept as fields for later use.
 */
package plugin.kakaomap

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color

import com.kakao.vectormap.GestureType
import com.kakao.vectormap.KakaoMap
import com.kakao.vectormap.KakaoMapReadyCallback
import com.kakao.vectormap.LatLng
import com.kakao.vectormap.MapLifeCycleCallback
import com.kakao.vectormap.MapView
import com.kakao.vectormap.MapViewInfo
import com.kakao.vectormap.animation.Interpolation
import com.kakao.vectormap.camera.CameraAnimation
import com.kakao.vectormap.camera.CameraUpdateFactory
import com.kakao.vectormap.label.Label
import com.kakao.vectormap.label.LabelOptions
import com.kakao.vectormap.label.LabelStyle
import com.kakao.vectormap.label.LabelStyles
import com.kakao.vectormap.label.LabelTransition
import com.kakao.vectormap.label.TransformMethod
import com.kakao.vectormap.label.Transition
import com.kakao.vectormap.route.RouteLine
import com.kakao.vectormap.route.RouteLineOptions
import com.kakao.vectormap.route.RouteLinePattern
import com.kakao.vectormap.route.RouteLineSegment
import com.kakao.vectormap.route.RouteLineStyle
import com.kakao.vectormap.route.RouteLineStyles
import com.kakao.vectormap.shape.DotPoints
import com.kakao.vectormap.shape.MapPoints
import com.kakao.vectormap.shape.Polygon
import com.kakao.vectormap.shape.PolygonOptions
import com.kakao.vectormap.shape.PolygonStyle
import com.kakao.vectormap.shape.PolygonStyles
import com.kakao.vectormap.shape.Polyline
import com.kakao.vectormap.shape.PolylineOptions
import com.kakao.vectormap.shape.PolylineStyle
import com.kakao.vectormap.shape.PolylineStyles
import com.kakao.vectormap.shape.ShapeAnimator
import com.kakao.vectormap.shape.animation.CircleWave
import com.kakao.vectormap.shape.animation.CircleWaves

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.json.JSONObject

/**
 * Handles every method call on the given channel for one map view. mapViewInfoName, when non-null,
 * picks the MapViewInfo the SDK builds the map from.
 */
class KakaoMapController (
    val context: Context,
    private var channel: MethodChannel,
    private val mapViewInfoName: String?
) : MethodChannel.MethodCallHandler {
    /**
     * Stays null until createMapView runs. kakaoMap stays null until the SDK calls onMapReady, so
     * the two can differ for a while.
     */
    private var mapView: MapView? = null
    private var kakaoMap: KakaoMap? = null

    // 카메라
    var center:LatLng? = null
    var zoomLevel:Int? = null
    var animated:Boolean = false
    /**
     * Each key_addCircle iteration overwrites these, so they hold only the animators made most
     * recently. key_removeCircle clears them.
     */
    private var fillAnimator:ShapeAnimator? = null
    private var strokeAnimator:ShapeAnimator? = null

    // PADDING
    private var paddingLeft = 0
    private var paddingTop = 0
    private var paddingRight = 0
    private var paddingBottom = 0

    // 로고 위치 (비율)
    private var logoXRatio = 0f
    private var logoYRatio = 0f

    // 다국어
    private var language = "en"

    /// 지도 초기화
    init {
        // Registering during construction routes channel calls here even before createMapView.
        // Until then, mapView and kakaoMap are null and most calls only reply success.
        channel.setMethodCallHandler(this)
    }

    /**
     * Saves the camera arguments, creates the MapView and starts it with a lifecycle callback and
     * a ready callback. The padding JSON is applied only once the map is ready.
     */
    fun createMapView (
        center: LatLng?,
        zoomLevel: Int?,
        animated: Boolean,
        padding: JSONObject?
    ) {
        this.center = center
        this.zoomLevel = zoomLevel
        this.animated = animated

        // apply both calls start on the new view and makes that view the value stored in mapView.
        mapView = MapView(context).apply {
            start(
                object: MapLifeCycleCallback(){
                    override fun onMapDestroy() {}
                    // The exception message, which may be null, is forwarded to Flutter under the
                    // method name "error".
                    override fun onMapError(e: Exception?) {
                        channel.invokeMethod("error", e?.message)
                    }
                },
                object: KakaoMapReadyCallback() {
                    override fun getMapViewInfo(): MapViewInfo {
                        // Without a mapViewInfoName, the SDK's default MapViewInfo is used.
                        return mapViewInfoName?.let {
                            MapViewInfo.from(it)
                        } ?: super.getMapViewInfo()
                    }

                    // A null center or zoom level falls back to the position or level the SDK
                    // callback supplies by default.
                    override fun getPosition(): LatLng {
                        return center ?: super.getPosition()
                    }
                    override fun getZoomLevel(): Int {
                        return zoomLevel ?: super.getZoomLevel()
                    }
                    override fun onMapReady(kakaoMap: KakaoMap) {
                        // Each of these six gesture types is set to keep the map center fixed.
                        kakaoMap.setFixedCenter(true, GestureType.Zoom)
                        kakaoMap.setFixedCenter(true, GestureType.OneFingerZoom)
                        kakaoMap.setFixedCenter(true, GestureType.Rotate)
                        kakaoMap.setFixedCenter(true, GestureType.RotateZoom)
                        kakaoMap.setFixedCenter(true, GestureType.Tilt)
                        kakaoMap.setFixedCenter(true, GestureType.TwoFingerSingleTap)

                        // Assigned only here. Every method guarded by `kakaoMap?.` does nothing
                        // before this point, though most channel calls still reply success. It is
                        // set before the padding, the language setter and key_mapReady so that all
                        // of them, and any call Flutter makes in reply to mapReady, find a map.
                        this@KakaoMapController.kakaoMap = kakaoMap
                        // padding 설정
                        padding?.let {
                            // Keys that are missing keep their current values, which start at 0. A
                            // value of 24.7 becomes 24.
                            if (it.has("left")) this@KakaoMapController.paddingLeft = it.getDouble("left").toInt()
                            if (it.has("top")) this@KakaoMapController.paddingTop = it.getDouble("top").toInt()
                            if (it.has("right")) this@KakaoMapController.paddingRight = it.getDouble("right").toInt()
                            if (it.has("bottom")) this@KakaoMapController.paddingBottom = it.getDouble("bottom").toInt()
                            // Called only when a padding object was passed, after the fields are
                            // updated. This also schedules the logo repositioning.
                            applyPadding()
                        }

                        // 마커 클릭이벤트
                        kakaoMap.setOnLabelClickListener { _, _, label ->
                            val position = label.position

                            channel.invokeMethod("key_markerClick", mapOf(
                                "id" to label.labelId,
                                "latitude" to position?.latitude,
                                "longitude" to position?.longitude
                            ))

                            false
                        }

                        // Uses the stored language, so a key_language call that came before
                        // readiness is applied now.
                        setPoiLanguage(language)
                        // Sent after padding, the click listener and the language are set. The two
                        // camera listeners below are registered only after this message.
                        channel.invokeMethod("key_mapReady", null)

                        // 카메라 이동 시작 이벤트
                        kakaoMap.apply {
                            // The start event sends the gesture type's value property.
                            setOnCameraMoveStartListener { _, gestureType ->
                                channel.invokeMethod("key_cameraMoveStart", mapOf(
                                    "gestureType" to gestureType.value
                                ))
                            }

                            // 카메라 이동 끝 이벤트
                            setOnCameraMoveEndListener { _, cameraPosition, gestureType ->
                                channel.invokeMethod("key_cameraMoveEnd", mapOf(
                                    "latitude" to cameraPosition.position.latitude,
                                    "longitude" to cameraPosition.position.longitude,
                                    "gestureType" to gestureType.ordinal
                                ))
                            }
                        }
                    }
                }
            )
        }
    }

    /**
     * Posting defers the logo move to the view's UI-thread queue, so it runs after work already
     * queued there. It does nothing while mapView is null.
     */
    private fun scheduleLogoUpdate() {
        mapView?.apply {
            post {
                repositionLogo(this)
            }
        }
    }

    /**
     * Computes the logo position as view size times ratio minus the top-left padding. It reads the
     * view's current width and height when it runs.
     */
    private fun repositionLogo(view: MapView) {
        kakaoMap?.apply {
            logo?.setPosition(
                0,
                (view.width * logoXRatio) - paddingLeft,
                (view.height * logoYRatio)  - paddingTop
            )
        }
    }

    /**
     * Pushes all four padding fields to the map, then schedules a logo update, because the logo
     * coordinates depend on paddingLeft and paddingTop.
     */
    private fun applyPadding() {
        kakaoMap?.apply {
            setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)
        }
        scheduleLogoUpdate()
    }

    /// API
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        val args = call.arguments
        when (call.method) {
            "key_mapResume" -> {
                mapView?.resume()
                result.success(null)
                return
            }
            "key_mapPause" -> {
                mapView?.pause()
                result.success(null)
                return
            }
            "key_camera" -> {
                // latitude and longitude are required. Zoom is read from the key "key_zoom" and
                // animationDuration is optional; when either is absent, moveCameraTo picks the
                // variant without it.
                if (args is JSONObject) {
                    val lat = args.getDouble("latitude")
                    val lng = args.getDouble("longitude")
                    val animationDuration: Int? = when {
                        args.has("animationDuration") -> {
                            args.getInt("animationDuration")
                        }
                        else -> {null}
                    }
                    val zoom: Int? = when {
                        args.has("key_zoom") -> {
                            args.getInt("key_zoom")
                        }
                        else -> {null}
                    }
                    moveCameraTo(animationDuration, lat, lng, zoom)
                }
                result.success(null)
                return
            }
            "key_fitCamera" -> {
                if(args is JSONObject) {
                    // Each element of points must hold latitude and longitude. The list is
                    // converted to an array for fitMapPoints.
                    val points = args.getJSONArray("points")
                    val animationDuration = if(args.has("animationDuration")) {
                        args.getInt("animationDuration")
                    } else {
                        null
                    }

                    val resList: MutableList<LatLng> = mutableListOf()
                    for (i in 0 until points.length()) {
                        val jsonPos = points.getJSONObject(i)
                        val pos = LatLng.from(jsonPos.getDouble("latitude"), jsonPos.getDouble("longitude"))
                        resList.add(pos)
                    }
                    fitCamera(animationDuration, resList.toTypedArray())
                }

                result.success(null)
                return
            }
            "key_getRouteLine" -> {
                // Replies null when the route line is not found, the map is not ready, or no
                // segment has points. Otherwise it replies with one list per non-empty segment,
                // holding one JSON-formatted string per point, such as {"latitude": 37.5,
                // "longitude": 127.0}. Empty segments are skipped, so the list indexes need not
                // match the segment indexes.
                var resList: MutableList<MutableList<String>>? = null
                if(args is JSONObject) {
                    val id = args.getString("id")

                    val routeLine = findRouteLine(id)
                    routeLine?.segments?.let {
                        for (segment in it) {
                            var drawPointList: MutableList<String>? = null
                            for (position in segment.points) {
                                if (drawPointList == null) drawPointList = mutableListOf()
                                drawPointList.add("{\"latitude\": ${position.latitude}, \"longitude\": ${position.longitude}}")
                            }

                            if(drawPointList != null && drawPointList.size > 0) {
                                if (resList == null) resList = mutableListOf()
                                resList.add(drawPointList)
                            }
                        }
                    }
                }
                result.success(resList)
                return
            }
            "key_getMarkerPosition" -> {
                // Replies with an empty map when the label is missing or the map is not ready.
                // Otherwise the map holds latitude and longitude.
                var position: LatLng? = null
                if(args is JSONObject) {
                    val id = args.getString("id")
                    val label = findLabel(id)
                    position = label?.position
                }
                val resultMap = mutableMapOf<String, Double?>()
                if(position != null) {
                    resultMap["latitude"] = position.latitude
                    resultMap["longitude"] = position.longitude
                }

                result.success(resultMap)
                return
            }
            "dispose" -> {
                // The reply is still sent after dispose has removed this handler from the channel.
                dispose()
                result.success(null)
                return
            }
            "key_gesture_enable" -> {
                if (args is JSONObject) {
                    // Applies the one "enable" flag to every GestureType value in turn.
                    for (g in GestureType.values()) {
                        kakaoMap?.setGestureEnable(g, args.getBoolean("enable"))
                    }
                }
                result.success(null)
                return
            }
            "key_setGesture" -> {
                if (args is JSONObject) {
                    // Both gestureType and enable must be present. If either is missing, nothing
                    // changes but success is still returned.
                    val gesture = when {
                        args.has("gestureType") -> {
                            GestureType.getEnum(args.getInt("gestureType"))
                        }
                        else -> {null}
                    }
                    val enable = when {
                        args.has("enable") -> {
                            args.getBoolean("enable")
                        }
                        else -> {null}
                    }
                    gesture?.let { g -> enable?.let {
                        kakaoMap?.setGestureEnable(g, it) } }
                }
                result.success(null)
                return
            }
            "key_zoom" -> {
                if (args is JSONObject) {
                    // "zoom" is checked before "zoomTo", so "zoomTo" is ignored when both are
                    // present. Zoom strings other than the two shown are ignored. zoomTo also
                    // requires animationDuration.
                    when {
                        args.has("zoom") -> {
                            when (args.getString("zoom")) {
                                "zoomType_in" -> zoomIn()
                                "zoomType_out" -> zoomOut()
                            }
                        }
                        args.has("zoomTo") -> {
                            val zoomTo = args.getInt("zoomTo")
                            val animationDuration = args.getInt("animationDuration")
                            zoomTo(zoomTo, animationDuration)
                        }
                    }
                }
                result.success(null)
                return
            }

            "key_padding" -> {
                if (args is JSONObject) {
                    // Only the sides that are sent are overwritten; the rest keep their previous
                    // values.
                    if (args.has("left")) paddingLeft = args.getDouble("left").toInt()
                    if (args.has("top")) paddingTop = args.getDouble("top").toInt()
                    if (args.has("right")) paddingRight = args.getDouble("right").toInt()
                    if (args.has("bottom")) paddingBottom = args.getDouble("bottom").toInt()
                    applyPadding()
                }

                result.success(null)
                return
            }

            "key_logoPosition" -> {
                if (args is JSONObject) {
                    // Both x and y must be present; otherwise the ratios stay unchanged and no
                    // repositioning is scheduled.
                    val newLogoXRatio = if (args.has("x")) args.getDouble("x") else null
                    val newLogoYRatio = if (args.has("y")) args.getDouble("y") else null
                    if(newLogoXRatio != null && newLogoYRatio != null) {
                        this.logoXRatio = newLogoXRatio.toFloat()
                        this.logoYRatio = newLogoYRatio.toFloat()
                        scheduleLogoUpdate()
                    }
                }
                result.success(null)
                return
            }

            "key_language" -> {
                if (args is JSONObject) {
                    val language = if (args.has("key_language")) args.getString("key_language") else null
                    // Kept in the field too, so a map that is not ready yet applies it once it is.
                    language?.let { this.language = it; setPoiLanguage(it) }
                }
                result.success(null)
                return
            }
            "key_zoomMinMax" -> {
                if (args is JSONObject) {
                    // Each limit is optional, and an absent one leaves the map's current limit
                    // unchanged.
                    val minLevel = when {
                        args.has("zoomLevelMin") -> {
                            args.getInt("zoomLevelMin")
                        }
                        else -> {null}
                    }
                    val maxLevel = when {
                        args.has("zoomLevelMax") -> {
                            args.getInt("zoomLevelMax")
                        }
                        else -> {null}
                    }
                    setZoomLimits(minLevel, maxLevel)
                }

                result.success(null)
                return
            }

            "key_zoomLevel" -> {
                // Replies null before the map is ready.
                result.success(kakaoMap?.zoomLevel)
                return
            }
            "key_addMarker" -> {
                // id, latitude and longitude are required. Without bitmapArray, no bitmap is built
                // and addMarker adds nothing.
                if (args is JSONObject) {
                    val id = args.getString("id")
                    val lat = args.getDouble("latitude")
                    val lng = args.getDouble("longitude")
                    val bitmap: Bitmap? = when {
                        args.has("bitmapArray") -> {
                            val bitmapArray = args.getJSONArray("bitmapArray")
                            val byteList = mutableListOf<Byte>()
                            for (i in 0 until bitmapArray.length()) {
                                // Each int keeps only its low 8 bits, so 255 becomes the byte -1.
                                // The byte array is decoded by BitmapUtils.decodeBitmap.
                                byteList.add(bitmapArray.getInt(i).toByte())
                            }
                            BitmapUtils.decodeBitmap(byteList.toByteArray())
                        }
                        else -> { null }
                    }

                    // Default values: rank 10001, and an anchor of 0.5, 1.0 (half the width
                    // across, the full height down the icon).
                    val rank:Long = when {
                        args.has("rank") -> args.getLong("rank")
                        else -> 10001L
                    }
                    val bearing: Double? = when {
                        args.has("bearing") -> args.getDouble("bearing")
                        else -> null
                    }
                    val offsetX = when {
                        args.has("offsetX") -> args.getDouble("offsetX")
                        else -> 0.5
                    }
                    val offsetY = when {
                        args.has("offsetY") -> args.getDouble("offsetY")
                        else -> 1.0
                    }

                    addMarker(id, lat, lng, rank, bitmap, bearing, offsetX, offsetY)
                }
                result.success(null)
                return
            }
            "key_removeMarker" -> {
                if (args is JSONObject) {
                    val id = args.getString("id")
                    removeMarker(id)
                }
                result.success(null)
                return
            }

            "key_addCircle" -> {
                // Every key except the stroke keys is required. The call adds amount filled
                // circles with ids id+index, for example "c0" and "c1" for id "c" and amount 2.
                // Each can get a matching "-stroke" circle.
                if (args is JSONObject) {
                    val id = args.getString("id")
                    val lat = args.getDouble("latitude")
                    val lng = args.getDouble("longitude")
                    val color = args.getString("color")
                    val radius = args.getDouble("radius")
                    val amount = args.getInt("amount")
                    val isEffect = args.getBoolean("isEffect")
                    val effectDuration = args.getInt("effectDuration")

                    // Stroke
                    val strokeWidth: Double = when {
                        args.has("strokeWidth") -> args.getDouble("strokeWidth")
                        else -> 0.0
                    }

                    val strokeColor: String? = when {
                        args.has("strokeColor") -> args.getString("strokeColor")
                        else -> null
                    }

                    // 폴리곤 애니메이션 적용
                    CoroutineScope(Dispatchers.Main).launch {
                        // Circles are started in turn, with effectDuration / amount milliseconds
                        // (integer division) between them. For 3000 and 3 that is 1000 ms, and
                        // there is no wait after the last one. The loop body runs only when amount
                        // is at least 1, so this division never divides by zero.
                        for(index in 0 until amount)   {
                            val circle = PolygonOptions.from(
                                DotPoints.fromCircle(LatLng.from(lat, lng), radius.toFloat()),
                                PolygonStyles.from(PolygonStyle.from(Color.parseColor("#$color")))
                            ).apply {
                                this.polygonId = id + "$index"
                            }

                            var strokeCircle: Polygon? = null
                            // A stroke circle is added only when strokeColor is present and
                            // strokeWidth is above 0. Its style uses fill color 0 with the stroke
                            // color.
                            if(strokeColor != null && strokeWidth > 0) {
                                 strokeCircle = PolygonOptions.from(
                                    DotPoints.fromCircle(LatLng.from(lat, lng), radius.toFloat()),
                                    PolygonStyles.from(PolygonStyle.from(0, strokeWidth.toFloat(), Color.parseColor("#$strokeColor")))
                                ).apply {
                                    this.polygonId = id + "$index" + "-stroke"
                                }.let {
                                    // Null when the map is not ready, and in that case no stroke
                                    // animator is created below.
                                    kakaoMap?.shapeManager?.layer?.addPolygon(it)
                                }
                            }

                            // Added after its stroke circle, so both share the same center and
                            // radius.
                            val polygon = kakaoMap?.shapeManager?.layer?.addPolygon(circle)
                            // The wave repeats 9999 times over effectDuration milliseconds with
                            // linear interpolation. Each iteration creates new animators, each
                            // holding one polygon.
                            if(isEffect) {
                                // 이펙트
                                CircleWaves
                                    .from(
                                        CircleWave.from(
                                            1f, 0f, 0f, 1f
                                        )
                                    )
                                    .setInterpolation(Interpolation.Linear)
                                    .setRepeatCount(9999)
                                    .setDuration(effectDuration).let { animator ->
                                        fillAnimator = kakaoMap?.shapeManager?.addAnimator(animator)
                                        fillAnimator?.addPolygons(polygon)

                                        strokeCircle?.let {
                                            CircleWaves
                                                .from(
                                                    CircleWave.from(
                                                        1f, 1f, 0f, 1f
                                                    )
                                                )
                                                .setInterpolation(Interpolation.Linear)
                                                .setRepeatCount(9999)
                                                .setDuration(effectDuration).let {stroke ->
                                                    strokeAnimator = kakaoMap?.shapeManager?.addAnimator(stroke)
                                                    strokeAnimator?.addPolygons(strokeCircle)
                                                    strokeAnimator?.start()
                                                }
                                        }
                                        // The fill animator is started after the stroke animator,
                                        // if there is one.
                                        fillAnimator?.start()
                                    }
                            }
                            if((index + 1) < amount) delay((effectDuration/amount).toLong())
                        }
                    }
                }

                result.success(null)
                return
            }
            "key_removeCircle" -> {
                // amount must match the number used when adding; each index removes both the fill
                // id and the "-stroke" id.
                if (args is JSONObject) {
                    val id = args.getString("id")
                    val amount = args.getInt("amount")

                    for(index in 0 until amount) {
                        val index_id = id + "$index"
                        removePolygon(index_id)
                        removePolygon(index_id + "-stroke")
                    }
                }
                // This removes every animator on the shape manager, not only this circle's. Then
                // the two fields are stopped and cleared.
                kakaoMap?.shapeManager?.removeAllAnimator()
                fillAnimator?.removeAllPolygon()
                fillAnimator?.stop()
                fillAnimator = null

                strokeAnimator?.removeAllPolygon()
                strokeAnimator?.stop()
                strokeAnimator = null


                result.success(null)
                return
            }

            "key_addRouteLine" -> {
                // id, points, width and color are required. With bitmapArray, the route is drawn
                // as a repeating image pattern; distance defaults to 15.
                if (args is JSONObject) {
                    val id = args.getString("id")
                    val pointList = args.getJSONArray("points")
                    val width = args.getDouble("width")
                    val color = args.getString("color")
                    val bitmap: Bitmap? = when {
                        args.has("bitmapArray") -> {
                            val uintList = args.getJSONArray("bitmapArray")
                            var byteList = mutableListOf<Byte>()
                            for (i in 0 until uintList.length()) {
                                val byteValue = uintList.getInt(i).toByte()
                                byteList.add(byteValue)
                            }
                            BitmapUtils.decodeBitmap(byteList.toByteArray())
                        }
                        else -> { null }
                    }

                    val distance: Float = when {
                        args.has("distance") -> args.getDouble("distance").toFloat()
                        else -> 15.0F
                    }

                    val resList: MutableList<LatLng> = mutableListOf()
                    for (i in 0 until pointList.length()) {
                        val jsonPos = pointList.getJSONObject(i)
                        val pos = LatLng.from(jsonPos.getDouble("latitude"), jsonPos.getDouble("longitude"))
                        resList.add(pos)
                    }

                    // All points go into one segment with a single style.
                    addRouteLine(
                        id,
                        resList,
                        Color.parseColor("#$color"),
                        width.toFloat(),
                        bitmap,
                        distance
                    )
                }
                result.success(null)
                return
            }

            "key_removeRouteLine" -> {
                if (args is JSONObject) {
                    val id = args.getString("id")
                    removeRouteLine(id)
                }
                result.success(null)
                return
            }

            "key_moveMarker" -> {
                // bearing is read as an Int here, whereas key_addMarker reads it as a Double.
                // effectDuration defaults to 0 and is used as the duration of both the move and
                // the rotation.
                if (args is JSONObject) {
                    val id = args.getString("id")
                    val lat = args.getDouble("latitude")
                    val lng = args.getDouble("longitude")
                    // Bitmap
                    val bitmap: Bitmap? = when {
                        args.has("bitmapArray") -> {
                            val bitmapArray = args.getJSONArray("bitmapArray")
                            val byteList = mutableListOf<Byte>()
                            for (i in 0 until bitmapArray.length()) {
                                byteList.add(bitmapArray.getInt(i).toByte())
                            }
                            BitmapUtils.decodeBitmap(byteList.toByteArray())
                        }
                        else -> { null }
                    }

                    val bearing: Int? = when {
                        args.has("bearing") -> args.getInt("bearing")
                        else -> null
                    }
                    val offsetX = when {
                        args.has("offsetX") -> args.getDouble("offsetX")
                        else -> 0.5
                    }
                    val offsetY = when {
                        args.has("offsetY") -> args.getDouble("offsetY")
                        else -> 1.0
                    }
                    val effectDuration = when {
                        args.has("effectDuration") -> args.getInt("effectDuration")
                        else -> 0
                    }

                    updateMarkerPosition(
                        id,
                        lat,
                        lng,
                        bitmap,
                        bearing,
                        offsetX,
                        offsetY,
                        effectDuration
                    )
                }
                result.success(null)
                return
            }

            "key_addPolygon" -> {
                // A stroke is applied only when both strokeWidth and strokeColor are present.
                if (args is JSONObject) {
                    val id = args.getString("id")
                    val pointList = args.getJSONArray("points")
                    val color = args.getString("color")

                    val resList:MutableList<LatLng> = mutableListOf()
                    for (i in 0 until pointList.length()) {
                        val jsonPos = pointList.getJSONObject(i)
                        val pos = LatLng.from(jsonPos.getDouble("latitude"), jsonPos.getDouble("longitude"))
                        resList.add(pos)
                    }

                    // Stroke
                    val strokeWidth: Float? = when {
                        args.has("strokeWidth") -> args.getDouble("strokeWidth").toFloat()
                        else -> null
                    }

                    val strokeColor: String? = when {
                        args.has("strokeColor") -> args.getString("strokeColor")
                        else -> null
                    }

                    // Otherwise addPolygon receives its null defaults and uses a fill-only style.
                    if(strokeWidth != null && strokeColor != null) {
                        addPolygon(id, resList, Color.parseColor("#$color"), strokeWidth, Color.parseColor("#$strokeColor"))
                    } else {
                        addPolygon(id, resList, Color.parseColor("#$color"))
                    }
                }
                result.success(null)
                return
            }

            "key_removePolygon" -> {
                if (args is JSONObject) {
                    val id = args.getString("id")
                    removePolygon(id)
                }
                result.success(null)
                return
            }

            "key_addPolyline" -> {
                if (args is JSONObject) {
                    val id = args.getString("id")
                    val pointList = args.getJSONArray("points")
                    val width = args.getDouble("width")
                    val color = args.getString("color")

                    val resList:MutableList<LatLng> = mutableListOf()
                    for (i in 0 until pointList.length()) {
                        val jsonPos = pointList.getJSONObject(i)
                        val pos = LatLng.from(jsonPos.getDouble("latitude"), jsonPos.getDouble("longitude"))
                        resList.add(pos)
                    }

                    // The width goes through BitmapUtils.toPixelWidth inside addPolyline.
                    addPolyline(
                        id,
                        resList,
                        Color.parseColor("#$color"),
                        width.toFloat()
                    )
                }
                result.success(null)
                return
            }

            "key_removePolyline" -> {
                if (args is JSONObject) {
                    val id = args.getString("id")
                    removePolyline(id)
                }
                result.success(null)
                return
            }

            else -> result.notImplemented()
        }
    }

    // 지도 중지
    fun dispose() {
        // finish ends the map view. Removing the handler stops further channel calls from reaching
        // this controller.
        mapView?.finish()
        channel.setMethodCallHandler(null)
    }

    // 카메라 이동 관련
    private fun moveCameraTo(
        animationDuration: Int?,
        latitude:Double,
        longitude:Double,
        zoom: Int?
    ) {
        // A null zoom moves only the center and keeps the current zoom level.
        val cameraUpdate = when (zoom) {
            null -> CameraUpdateFactory.newCenterPosition(LatLng.from(latitude, longitude))
            else -> CameraUpdateFactory.newCenterPosition(LatLng.from(latitude, longitude), zoom)
        }

        // A null duration moves the camera at once. Otherwise CameraAnimation.from is used with
        // the duration and two true flags.
        when (animationDuration) {
            null -> {kakaoMap?.moveCamera(cameraUpdate)}
            else -> {
                val animation = CameraAnimation.from(animationDuration, true, true)
                kakaoMap?.moveCamera(cameraUpdate, animation)
            }
        }
    }

    // 카메라 표시 관련
    private fun fitCamera(
        animationDuration: Int?,
        points: Array<LatLng>
    ) {
        // A margin of 20 is passed through BitmapUtils.toPixels with the context and truncated to
        // an Int, then used as the fitMapPoints padding.
        val padding = BitmapUtils.toPixels(context, 20f).toInt()
        val cameraUpdate = CameraUpdateFactory.fitMapPoints(points, padding)
        when (animationDuration) {
            null -> {kakaoMap?.moveCamera(cameraUpdate)}
            else -> {
                val animation = CameraAnimation.from(animationDuration, true, true)
                kakaoMap?.moveCamera(cameraUpdate, animation)
            }
        }
    }

    // 줌 관련
    private fun zoomIn() {
        // zoomIn moves without animation, while zoomOut below animates over a fixed 500 ms.
        kakaoMap?.moveCamera(CameraUpdateFactory.zoomIn())
    }
    private fun zoomOut() {
        val animation = CameraAnimation.from(500, true, true)
        kakaoMap?.moveCamera(CameraUpdateFactory.zoomOut(), animation)
    }
    private fun zoomTo (
        zoomTo: Int,
        animationDuration: Int
    ) {
        val animation = CameraAnimation.from(animationDuration, true, true)
        kakaoMap?.moveCamera(CameraUpdateFactory.zoomTo(zoomTo), animation)
    }

    /**
     * Each limit is set only when present, so min and max can be updated on their own.
     */
    private fun setZoomLimits(min: Int?, max: Int?) {
        min?.let {
            kakaoMap?.setCameraMinLevel(it)
        }

        max?.let {
            kakaoMap?.setCameraMaxLevel(it)
        }
    }

    // 다국어 관련
    private fun setPoiLanguage(value:String) {
        kakaoMap?.setPoiLanguage(value)
    }

    // 마커
    private fun addMarker(
        labelId: String,
        latitude: Double,
        longitude: Double,
        rank: Long,
        bitmap: Bitmap?,
        bearing: Double?,
        offsetX: Double,
        offsetY: Double
    ) {
        // Nothing is added when no bitmap was decoded or the map is not ready. Icon transitions
        // are set to None in both directions.
        if(bitmap != null && kakaoMap != null) {
            val styles = LabelStyles.from(
                LabelStyle.from(bitmap)
                    .setIconTransition(
                        LabelTransition.from(Transition.None, Transition.None)
                    ).setAnchorPoint(offsetX.toFloat(),offsetY.toFloat())
            )

            val options = LabelOptions.from(labelId, LatLng.from(latitude, longitude)).apply {
                setRank(rank)
                setStyles(styles)

                // AbsoluteRotation is set only when a bearing is given.
                if(bearing != null) {
                    setTransform(TransformMethod.AbsoluteRotation)
                }
            }
            options.labelId = labelId


            kakaoMap?.labelManager
                ?.layer?.addLabel(options)
                ?.let {
                    it.isClickable = true
                    // The rotation is always applied, using 0 when no bearing is given. Degrees
                    // become radians, for example 90 × π / 180 ≈ 1.5708.
                    it.rotateTo(((bearing ?: 0.0) * Math.PI / 180).toFloat())
                }
        }
    }

    // 마커 참조
    private fun findLabel(labelId: String) : Label? {
        return kakaoMap
            ?.labelManager?.layer
            ?.getLabel(labelId)
    }

    // 마커 상태 업데이트
    private fun updateMarkerPosition(
        labelId: String,
        latitude:Double,
        longitude:Double,
        bitmap: Bitmap?,
        bearing: Int?,
        offsetX: Double,
        offsetY: Double,
        duration:Int,
    ) {
        // Nothing happens when no label has this id. Otherwise the label moves over duration
        // milliseconds.
        findLabel(labelId)?.apply {
            moveTo(LatLng.from(latitude, longitude), duration)

            // 마커 이미지 업데이트
            if (bitmap != null) {
                changeStyles(LabelStyles.from(
                    LabelStyle.from(bitmap)
                        .setIconTransition(
                            LabelTransition.from(Transition.None, Transition.None)
                        ).setAnchorPoint(offsetX.toFloat(),offsetY.toFloat())

                ))
            } else {
                // Without a new bitmap, the anchor is changed on the label's first existing style
                // instead of replacing the styles.
                styles.styles[0].setAnchorPoint(offsetX.toFloat(),offsetY.toFloat())
            }

            // 회전
            bearing?.let {
                // Degrees are converted to radians (180 becomes π ≈ 3.1416) and the rotation is
                // animated over the same duration as the move.
                rotateTo(((it) * Math.PI / 180).toFloat(), duration)
            }
        }
    }

    // 마커 제거
    private fun removeMarker(labelId: String) {
        // The label is looked up and removed only after hasLabel confirms it exists on the layer.
        if(kakaoMap?.labelManager?.layer?.hasLabel(labelId) == true) {
            val label = findLabel(labelId)
            kakaoMap?.labelManager?.layer?.remove(label)
        }
    }

    // 폴리라인 참조
    private fun findPolyline(polylineId: String) : Polyline? {
        return kakaoMap
            ?.shapeManager?.layer
            ?.getPolyline(polylineId)
    }

    // 폴리라인 추가
    private fun addPolyline(
        polylineId: String,
        points: List<LatLng>,
        color: Int,
        width: Float
    ) {
        val options = PolylineOptions.from(
            MapPoints.fromLatLng(points),
            PolylineStyles.from(PolylineStyle.from(BitmapUtils.toPixelWidth(context, width), color))
        )
        options.polylineId = polylineId

        // The id is set on the options before adding, so findPolyline can later retrieve this
        // polyline by the same id.
        kakaoMap?.shapeManager?.layer?.addPolyline(options)
    }

    // 폴리라인 제거
    private fun removePolyline(polylineId: String) {
        // Does nothing when the id is unknown or the map is not ready.
        findPolyline(polylineId)?.let { line ->
            kakaoMap?.shapeManager?.layer?.remove(line)
        }
    }

    // 폴리곤 참조
    private fun findPolygon(polygonId: String) : Polygon? {
        return kakaoMap
            ?.shapeManager?.layer
            ?.getPolygon(polygonId)
    }

    // 폴리곤 추가
    private fun addPolygon(
        polygonId: String,
        points: List<LatLng>,
        color: Int,
        strokeWidth: Float? = null,
        strokeColor: Int? = null
    ) {
        // A stroke style is used only when both strokeWidth and strokeColor are given. The
        // fill-only style is used otherwise.
        val polygonStyle = when {
            (strokeWidth != null && strokeColor != null) -> {
                PolygonStyle.from(color, strokeWidth, strokeColor)
            }
            else -> { PolygonStyle.from(color) }
        }
        val options = PolygonOptions.from(
            MapPoints.fromLatLng(points),
            PolygonStyles.from(polygonStyle)
        ).apply {
            this.polygonId = polygonId
        }

        kakaoMap?.shapeManager?.layer?.addPolygon(options)
    }

    // 폴리곤 제거
    private fun removePolygon(polygonId: String) {
        // The polygon is first removed from the shape layer. If it is still found there
        // afterwards, it is handed to the dim screen layer's remove.
        findPolygon(polygonId)?.let {poly ->
            kakaoMap?.shapeManager?.layer?.remove(poly)
        }

        findPolygon(polygonId)?.let {poly ->
            kakaoMap?.dimScreenManager?.dimScreenLayer?.remove(poly)
        }
    }

    // 라우트라인
    private fun findRouteLine(
        routeLineId: String
    ) : RouteLine? {
        // Any exception from the lookup is caught and turned into null, so key_getRouteLine
        // replies null instead of failing.
        return try{
            return kakaoMap
                ?.routeLineManager?.layer
                ?.getRouteLine(routeLineId)
        } catch(e: Exception) {
            null
        }
    }

    private fun addRouteLine(
        routeLineId: String,
        points: List<LatLng>,
        color: Int,
        width: Float,
        bitmap: Bitmap?,
        distance: Float
    ) {
        // A pattern exists only when a bitmap was decoded. The bitmap repeats along the line at
        // the given distance.
        val pattern = bitmap?.let {
            bitmap ->  RouteLinePattern.from(bitmap, distance)
        }

        // With a pattern, the line and stroke are made transparent with zero width so that only
        // the pattern images show. Without one, the width goes through BitmapUtils.toPixels.
        val style = when(pattern) {
            null -> RouteLineStyle.from(BitmapUtils.toPixels(context, width), color)
            else -> {
                RouteLineStyle.from(pattern).apply {
                    lineColor = Color.TRANSPARENT
                    lineWidth = 0f
                    strokeColor = Color.TRANSPARENT
                    strokeWidth = 0f
                }
            }
        }

        val options = RouteLineOptions.from(
            routeLineId,
            RouteLineSegment.from(
                points,
                RouteLineStyles.from(style)
            )
        )

        kakaoMap?.routeLineManager?.layer?.addRouteLine(options)
    }

    private fun removeRouteLine(routeLineId: String) {
        // Looks the route line up directly on the layer rather than through findRouteLine, so
        // exceptions here are not caught.
        val routeLine = kakaoMap?.routeLineManager?.layer?.getRouteLine(routeLineId)
        routeLine?.let { r ->
            kakaoMap?.routeLineManager?.layer?.remove(r)
        }
    }


    /**
     * Returns null until createMapView has run.
     */
    fun getMapView(): MapView? {
        return mapView
    }
}
