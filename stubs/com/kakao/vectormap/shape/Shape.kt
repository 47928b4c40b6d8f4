// Stand-in for the kakao vector map SDK's shapes (com.kakao.vectormap.shape: DotPoints, MapPoints,
// Polygon(Options/Style/Styles), Polyline(Options/Style/Styles), ShapeLayer, ShapeManager,
// ShapeAnimator, DimScreenManager, DimScreenLayer; not served by any registry): layers keep the
// polygons and polylines added by id; the manager keeps its animators and the polygons they move.
package com.kakao.vectormap.shape

import com.kakao.vectormap.LatLng
import com.kakao.vectormap.shape.animation.CircleWaves

class DotPoints private constructor(val center: LatLng, val radius: Float) {
    companion object {
        @JvmStatic
        fun fromCircle(center: LatLng, radius: Float) = DotPoints(center, radius)
    }
}

class MapPoints private constructor(val points: List<LatLng>) {
    companion object {
        @JvmStatic
        fun fromLatLng(points: List<LatLng>) = MapPoints(points.toList())
    }
}

class PolygonStyle private constructor(val fillColor: Int, val strokeWidth: Float, val strokeColor: Int) {
    companion object {
        @JvmStatic
        fun from(fillColor: Int) = PolygonStyle(fillColor, 0f, 0)
        @JvmStatic
        fun from(fillColor: Int, strokeWidth: Float, strokeColor: Int) = PolygonStyle(fillColor, strokeWidth, strokeColor)
    }
}

class PolygonStyles private constructor(val styles: Array<PolygonStyle>) {
    companion object {
        @JvmStatic
        fun from(vararg styles: PolygonStyle) = PolygonStyles(arrayOf(*styles))
    }
}

class PolygonOptions private constructor(val dotPoints: DotPoints?, val mapPoints: MapPoints?, val styles: PolygonStyles) {
    var polygonId = ""

    companion object {
        @JvmStatic
        fun from(points: DotPoints, styles: PolygonStyles) = PolygonOptions(points, null, styles)
        @JvmStatic
        fun from(points: MapPoints, styles: PolygonStyles) = PolygonOptions(null, points, styles)
    }
}

class Polygon internal constructor(val polygonId: String, val options: PolygonOptions)

class PolylineStyle private constructor(val width: Float, val color: Int) {
    companion object {
        @JvmStatic
        fun from(width: Float, color: Int) = PolylineStyle(width, color)
    }
}

class PolylineStyles private constructor(val styles: Array<PolylineStyle>) {
    companion object {
        @JvmStatic
        fun from(vararg styles: PolylineStyle) = PolylineStyles(arrayOf(*styles))
    }
}

class PolylineOptions private constructor(val points: MapPoints, val styles: PolylineStyles) {
    var polylineId = ""

    companion object {
        @JvmStatic
        fun from(points: MapPoints, styles: PolylineStyles) = PolylineOptions(points, styles)
    }
}

class Polyline internal constructor(val polylineId: String, val options: PolylineOptions)

class ShapeLayer {
    private val polygons = LinkedHashMap<String, Polygon>()
    private val polylines = LinkedHashMap<String, Polyline>()

    fun addPolygon(options: PolygonOptions): Polygon? = Polygon(options.polygonId, options).also { polygons[it.polygonId] = it }
    fun addPolyline(options: PolylineOptions): Polyline? = Polyline(options.polylineId, options).also { polylines[it.polylineId] = it }
    fun getPolygon(polygonId: String): Polygon? = polygons[polygonId]
    fun getPolyline(polylineId: String): Polyline? = polylines[polylineId]

    fun remove(polygon: Polygon) {
        if (polygons[polygon.polygonId] === polygon) polygons.remove(polygon.polygonId)
    }

    fun remove(polyline: Polyline) {
        if (polylines[polyline.polylineId] === polyline) polylines.remove(polyline.polylineId)
    }

    fun getAllPolygons(): List<Polygon> = polygons.values.toList()
}

class ShapeAnimator internal constructor(val waves: CircleWaves) {
    val polygons = mutableListOf<Polygon>()
    var isRunning = false
        private set

    fun addPolygons(vararg polygons: Polygon?) {
        polygons.filterNotNullTo(this.polygons)
    }

    /**
     * Starting only raises the flag in this stub, so no waves are drawn on the polygons, unlike
     * the SDK, where a started animator plays its circle waves.
     */
    fun start() { isRunning = true }
    fun stop() { isRunning = false }
    fun removeAllPolygon() { polygons.clear() }
}

class ShapeManager {
    val layer: ShapeLayer? = ShapeLayer()
    val animators = mutableListOf<ShapeAnimator>()

    fun addAnimator(waves: CircleWaves): ShapeAnimator? = ShapeAnimator(waves).also { animators.add(it) }

    fun removeAllAnimator() {
        animators.forEach { it.stop() }
        animators.clear()
    }
}

/** The layer that dims the map outside (or inside) its polygons. The app adds none to it. */
class DimScreenLayer {
    /**
     * The body is empty in this stub, so nothing is removed, unlike the SDK, where remove takes
     * the polygon off the dim layer.
     */
    fun remove(@Suppress("UNUSED_PARAMETER") polygon: Polygon) {}
}

class DimScreenManager {
    val dimScreenLayer: DimScreenLayer? = DimScreenLayer()
}
