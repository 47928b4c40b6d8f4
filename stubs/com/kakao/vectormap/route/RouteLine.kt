// Stand-in for the kakao vector map SDK's route lines (com.kakao.vectormap.route: RouteLine,
// RouteLineLayer, RouteLineManager, RouteLineOptions, RouteLinePattern, RouteLineSegment,
// RouteLineStyle(s); not served by any registry): a layer keeps the route lines added by id.
package com.kakao.vectormap.route

import android.graphics.Bitmap
import com.kakao.vectormap.LatLng

class RouteLinePattern private constructor(val bitmap: Bitmap, val distance: Float) {
    companion object {
        @JvmStatic
        fun from(bitmap: Bitmap, distance: Float) = RouteLinePattern(bitmap, distance)
    }
}

class RouteLineStyle private constructor(var lineWidth: Float, var lineColor: Int, val pattern: RouteLinePattern?) {
    var strokeWidth = 0f
    var strokeColor = 0

    companion object {
        @JvmStatic
        fun from(lineWidth: Float, lineColor: Int) = RouteLineStyle(lineWidth, lineColor, null)
        @JvmStatic
        fun from(pattern: RouteLinePattern) = RouteLineStyle(0f, 0, pattern)
    }
}

class RouteLineStyles private constructor(val styles: Array<RouteLineStyle>) {
    companion object {
        @JvmStatic
        fun from(vararg styles: RouteLineStyle) = RouteLineStyles(arrayOf(*styles))
    }
}

class RouteLineSegment private constructor(val points: List<LatLng>, val styles: RouteLineStyles) {
    companion object {
        @JvmStatic
        fun from(points: List<LatLng>, styles: RouteLineStyles) = RouteLineSegment(points.toList(), styles)
    }
}

class RouteLineOptions private constructor(val routeLineId: String, val segments: List<RouteLineSegment>) {
    companion object {
        @JvmStatic
        fun from(routeLineId: String, vararg segments: RouteLineSegment) = RouteLineOptions(routeLineId, segments.toList())
    }
}

class RouteLine internal constructor(val routeLineId: String, val segments: List<RouteLineSegment>)

class RouteLineLayer {
    private val routeLines = LinkedHashMap<String, RouteLine>()

    fun addRouteLine(options: RouteLineOptions): RouteLine? =
        RouteLine(options.routeLineId, options.segments).also { routeLines[it.routeLineId] = it }

    fun getRouteLine(routeLineId: String): RouteLine? = routeLines[routeLineId]

    fun remove(routeLine: RouteLine) {
        if (routeLines[routeLine.routeLineId] === routeLine) routeLines.remove(routeLine.routeLineId)
    }
}

class RouteLineManager {
    val layer: RouteLineLayer? = RouteLineLayer()
}
