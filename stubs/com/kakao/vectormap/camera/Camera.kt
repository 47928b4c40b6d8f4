// Stand-in for the kakao vector map SDK's camera types (com.kakao.vectormap.camera.CameraUpdate,
// CameraUpdateFactory, CameraAnimation, CameraPosition; not served by any registry): an update
// says where the camera goes; KakaoMap.moveCamera applies it.
package com.kakao.vectormap.camera

import com.kakao.vectormap.LatLng

class CameraPosition(val position: LatLng, val zoomLevel: Int)

class CameraUpdate internal constructor(
    val position: LatLng? = null,
    val zoomLevel: Int? = null,
    val zoomDelta: Int = 0,
    val fitPoints: Array<LatLng>? = null,
    val padding: Int = 0
)

object CameraUpdateFactory {
    @JvmStatic fun newCenterPosition(position: LatLng) = CameraUpdate(position = position)
    @JvmStatic fun newCenterPosition(position: LatLng, zoomLevel: Int) = CameraUpdate(position = position, zoomLevel = zoomLevel)
    @JvmStatic fun fitMapPoints(points: Array<LatLng>, padding: Int) = CameraUpdate(fitPoints = points, padding = padding)
    @JvmStatic fun zoomIn() = CameraUpdate(zoomDelta = 1)
    @JvmStatic fun zoomOut() = CameraUpdate(zoomDelta = -1)
    @JvmStatic fun zoomTo(zoomLevel: Int) = CameraUpdate(zoomLevel = zoomLevel)
}

class CameraAnimation private constructor(val duration: Int, val autoElevation: Boolean, val isConsecutive: Boolean) {
    companion object {
        @JvmStatic
        fun from(duration: Int, autoElevation: Boolean, isConsecutive: Boolean) =
            CameraAnimation(duration, autoElevation, isConsecutive)
    }
}
