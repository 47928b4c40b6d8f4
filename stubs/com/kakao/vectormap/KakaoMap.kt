// Stand-in for the kakao vector map SDK's map (com.kakao.vectormap.KakaoMap, LatLng, GestureType;
// a renderer, not served by any registry): it keeps the camera, padding, gestures, language, logo
// and the managers of what is drawn. performGesture and clickLabel let a run act as the user,
// firing the camera and label-click listeners.
package com.kakao.vectormap

import com.kakao.vectormap.camera.CameraAnimation
import com.kakao.vectormap.camera.CameraPosition
import com.kakao.vectormap.camera.CameraUpdate
import com.kakao.vectormap.label.Label
import com.kakao.vectormap.label.LabelLayer
import com.kakao.vectormap.label.LabelManager
import com.kakao.vectormap.route.RouteLineManager
import com.kakao.vectormap.shape.DimScreenManager
import com.kakao.vectormap.shape.ShapeManager

class LatLng private constructor(val latitude: Double, val longitude: Double) {
    companion object {
        @JvmStatic
        fun from(latitude: Double, longitude: Double) = LatLng(latitude, longitude)
    }
}

enum class GestureType(val value: Int) {
    Pan(1), Zoom(2), OneFingerZoom(3), Rotate(4), RotateZoom(5), Tilt(6), TwoFingerSingleTap(7);

    companion object {
        @JvmStatic
        fun getEnum(value: Int): GestureType? = entries.firstOrNull { it.value == value }
    }
}

class Logo {
    var alignment = 0
        private set
    var x = 0f
        private set
    var y = 0f
        private set

    fun setPosition(alignment: Int, x: Float, y: Float) {
        this.alignment = alignment
        this.x = x
        this.y = y
    }
}

class KakaoMap(val mapViewInfo: MapViewInfo, position: LatLng, zoomLevel: Int) {
    fun interface OnLabelClickListener {
        fun onLabelClicked(kakaoMap: KakaoMap, layer: LabelLayer, label: Label): Boolean
    }
    fun interface OnCameraMoveStartListener {
        fun onCameraMoveStart(kakaoMap: KakaoMap, gestureType: GestureType)
    }
    fun interface OnCameraMoveEndListener {
        fun onCameraMoveEnd(kakaoMap: KakaoMap, cameraPosition: CameraPosition, gestureType: GestureType)
    }

    var cameraPosition = CameraPosition(position, zoomLevel)
        private set
    val zoomLevel: Int get() = cameraPosition.zoomLevel
    var lastAnimation: CameraAnimation? = null
        private set
    var minZoomLevel = 1
        private set
    var maxZoomLevel = 21
        private set
    var language: String? = null
        private set
    /** left, top, right, bottom */
    val mapPadding = IntArray(4)
    val fixedCenterGestures = mutableSetOf<GestureType>()
    val disabledGestures = mutableSetOf<GestureType>()

    val logo: Logo? = Logo()
    val labelManager: LabelManager? = LabelManager()
    val shapeManager: ShapeManager? = ShapeManager()
    val routeLineManager: RouteLineManager? = RouteLineManager()
    val dimScreenManager: DimScreenManager? = DimScreenManager()

    private var labelClickListener: OnLabelClickListener? = null
    private var moveStartListener: OnCameraMoveStartListener? = null
    private var moveEndListener: OnCameraMoveEndListener? = null

    fun setFixedCenter(fixed: Boolean, vararg gestureTypes: GestureType) {
        if (fixed) fixedCenterGestures.addAll(gestureTypes) else fixedCenterGestures.removeAll(gestureTypes.toSet())
    }

    fun setGestureEnable(gestureType: GestureType, enable: Boolean) {
        if (enable) disabledGestures.remove(gestureType) else disabledGestures.add(gestureType)
    }

    fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        mapPadding[0] = left; mapPadding[1] = top; mapPadding[2] = right; mapPadding[3] = bottom
    }

    fun setCameraMinLevel(level: Int) { minZoomLevel = level }
    fun setCameraMaxLevel(level: Int) { maxZoomLevel = level }
    fun setPoiLanguage(language: String) { this.language = language }

    fun moveCamera(update: CameraUpdate) = moveCamera(update, null)

    /**
     * The camera jumps to its target at once in this stub and the animation is only kept in
     * lastAnimation, unlike the SDK, which animates the move over the animation's duration.
     */
    fun moveCamera(update: CameraUpdate, animation: CameraAnimation?) {
        val points = update.fitPoints
        // A fitMapPoints update centres here on the middle of the points' bounding box (latitudes
        // 37.0 and 37.4 give 37.2), ignores its padding and keeps the current zoom, unlike the
        // SDK, which picks a zoom that fits the points.
        val target = update.position
            ?: if (points != null && points.isNotEmpty()) LatLng.from(
                (points.minOf { it.latitude } + points.maxOf { it.latitude }) / 2,
                (points.minOf { it.longitude } + points.maxOf { it.longitude }) / 2
            ) else cameraPosition.position
        val zoom = (update.zoomLevel ?: (cameraPosition.zoomLevel + update.zoomDelta)).coerceIn(minZoomLevel, maxZoomLevel)
        cameraPosition = CameraPosition(target, zoom)
        lastAnimation = animation
    }

    fun setOnLabelClickListener(listener: OnLabelClickListener?) { labelClickListener = listener }
    fun setOnCameraMoveStartListener(listener: OnCameraMoveStartListener?) { moveStartListener = listener }
    fun setOnCameraMoveEndListener(listener: OnCameraMoveEndListener?) { moveEndListener = listener }

    /** A user's gesture: ignored when the gesture is disabled, else moves the camera between the start and end events. */
    fun performGesture(gestureType: GestureType, update: CameraUpdate) {
        if (gestureType in disabledGestures) return
        moveStartListener?.onCameraMoveStart(this, gestureType)
        moveCamera(update)
        moveEndListener?.onCameraMoveEnd(this, cameraPosition, gestureType)
    }

    /** A user's tap on a label; only clickable labels still on their layer reach the listener. */
    fun clickLabel(label: Label): Boolean {
        if (!label.isClickable || label.layer.getLabel(label.labelId) !== label) return false
        return labelClickListener?.onLabelClicked(this, label.layer, label) ?: false
    }
}
