// Stand-in for the kakao vector map SDK's map view and its callbacks (com.kakao.vectormap.MapView,
// MapLifeCycleCallback, KakaoMapReadyCallback, MapViewInfo; a renderer, not served by any
// registry): a plain android View that draws nothing. start() posts the creation of a KakaoMap to
// the main looper and hands it to the ready callback; fail() lets a run report a map error.
package com.kakao.vectormap

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View

class MapViewInfo private constructor(val appName: String) {
    companion object {
        @JvmStatic
        fun from(appName: String) = MapViewInfo(appName)
    }
}

abstract class MapLifeCycleCallback {
    abstract fun onMapDestroy()
    abstract fun onMapError(e: Exception?)
}

abstract class KakaoMapReadyCallback {
    abstract fun onMapReady(kakaoMap: KakaoMap)
    open fun getMapViewInfo(): MapViewInfo = MapViewInfo.from("openmap")
    open fun getPosition(): LatLng = LatLng.from(0.0, 0.0)
    open fun getZoomLevel(): Int = 15
}

class MapView(context: Context) : View(context) {
    var kakaoMap: KakaoMap? = null
        private set
    var isResumed = false
        private set
    var isFinished = false
        private set
    private var lifeCycleCallback: MapLifeCycleCallback? = null

    fun start(lifeCycleCallback: MapLifeCycleCallback, readyCallback: KakaoMapReadyCallback) {
        this.lifeCycleCallback = lifeCycleCallback
        Handler(Looper.getMainLooper()).post {
            if (isFinished) return@post
            val map = KakaoMap(readyCallback.getMapViewInfo(), readyCallback.getPosition(), readyCallback.getZoomLevel())
            kakaoMap = map
            isResumed = true
            readyCallback.onMapReady(map)
        }
    }

    fun resume() {
        if (!isFinished) isResumed = true
    }

    fun pause() {
        isResumed = false
    }

    fun finish() {
        if (isFinished) return
        isFinished = true
        isResumed = false
        lifeCycleCallback?.onMapDestroy()
    }

    fun fail(e: Exception) {
        lifeCycleCallback?.onMapError(e)
    }
}
