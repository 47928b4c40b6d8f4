/*
 * Drives the map platform view through its method channel the way the Dart side would. A test
 * DartExecutor records the calls the view sends out and returns each reply's status and value.
 * Each test starts from a view made by the registered factory with id 1, and the main looper is
 * idled before any call so the map is ready. Assertions read the map state directly, so the effect
 * of each channel call can be checked without a second trip through the channel.
 */
package plugin.kakaomap

import android.app.Application
import android.graphics.Bitmap
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.kakao.vectormap.GestureType
import com.kakao.vectormap.KakaoMap
import com.kakao.vectormap.LatLng
import com.kakao.vectormap.MapView
import com.kakao.vectormap.camera.CameraUpdateFactory
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.platform.PlatformViewRegistry
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.ByteArrayOutputStream
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class KakaoMapControllerTest {
    /**
     * Channel of view 1; the suffix follows the view id, and the view created later with id 2
     * answers on the _2 channel.
     */
    private val channel = "brisavik.com/kakao_map_1"
    private val dart = DartExecutor()
    private val registry = PlatformViewRegistry(RuntimeEnvironment.getApplication())
    private lateinit var view: MapView
    /**
     * Asserted non-null; tests read it only after idle() has run.
     */
    private val map: KakaoMap get() = view.kakaoMap!!

    @Before
    fun createView() {
        registry.registerViewFactory("brisavik.com/kakao_map", KakaoMapViewFactory(dart))
        // Creation arguments: camera at 37.5/127.0, zoom 12, and padding with only left and top. A
        // left of 10.7 is read back as 10, so fractions are cut off, and missing sides become 0.
        view = registry.createView("brisavik.com/kakao_map", 1, mapOf(
            "latitude" to 37.5, "longitude" to 127.0, "zoomLevel" to 12,
            "padding" to mapOf("left" to 10.7, "top" to 20.0)
        )).view as MapView
        idle()
    }

    /**
     * Advances the main looper by two seconds so that work posted to it, including delayed work,
     * runs.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
    /**
     * Calls a method on view 1's channel with the pairs as its map argument and returns the reply.
     */
    private fun call(method: String, vararg args: Pair<String, Any?>) = dart.dartCall(channel, method, mapOf(*args))
    /**
     * Calls the view itself made to Dart on its channel, filtered by method name.
     */
    private fun sent(method: String) = dart.invocations.filter { it.channel == channel && it.method == method }
    /**
     * A 2x2 PNG of one color as unsigned byte values 0..255, the form the bitmapArray arguments
     * take here.
     */
    private fun png(color: Int): List<Int> {
        val out = ByteArrayOutputStream()
        Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }.compress(Bitmap.CompressFormat.PNG, 100, out)
        return out.toByteArray().map { it.toInt() and 0xff }
    }
    private fun points() = listOf(mapOf("latitude" to 37.5, "longitude" to 127.0), mapOf("latitude" to 37.6, "longitude" to 127.1))

    @Test
    fun viewReportsReadyAndServesItsChannel() {
        // Exactly one ready notification after creation.
        assertEquals(1, sent("key_mapReady").size)
        assertEquals(37.5, map.cameraPosition.position.latitude, 0.0)
        assertEquals(12, map.zoomLevel)
        assertEquals(listOf(10, 20, 0, 0), map.mapPadding.toList())
        // The language is en when none was sent.
        assertEquals("en", map.language)

        // key_zoom inside a camera call sets the zoom, and key_zoomLevel then reads it back as 14.
        call("key_camera", "latitude" to 35.1, "longitude" to 129.0, "key_zoom" to 14, "animationDuration" to 300)
        assertEquals(14, call("key_zoomLevel").value)
        assertEquals(35.1, map.cameraPosition.position.latitude, 0.0)
        call("key_setGesture", "gestureType" to GestureType.Tilt.value, "enable" to false)
        assertEquals(setOf(GestureType.Tilt), map.disabledGestures)

        call("key_addMarker", "id" to "m", "latitude" to 35.0, "longitude" to 129.0, "bitmapArray" to png(-1))
        // Clicking the label that carries the marker id produces one key_markerClick with that id.
        map.clickLabel(map.labelManager!!.layer!!.getLabel("m")!!)
        assertEquals("m", (sent("key_markerClick").single().arguments as JSONObject).getString("id"))
        // A user pan reports its gesture type when the move starts and the new center when it
        // ends.
        map.performGesture(GestureType.Pan, CameraUpdateFactory.newCenterPosition(LatLng.from(36.0, 128.0)))
        assertEquals(GestureType.Pan.value, (sent("key_cameraMoveStart").single().arguments as JSONObject).getInt("gestureType"))
        assertEquals(36.0, (sent("key_cameraMoveEnd").single().arguments as JSONObject).getDouble("latitude"), 0.0)

        // A language sent before the map is ready is applied once it is.
        val early = registry.createView("brisavik.com/kakao_map", 2, mapOf("latitude" to 37.5, "longitude" to 127.0)).view as MapView
        dart.dartCall("brisavik.com/kakao_map_2", "key_language", mapOf("key_language" to "ko"))
        idle()
        assertEquals("ko", early.kakaoMap!!.language)
    }

    @Test
    fun argumentErrors() {
        // A missing required key throws JSONException, a checked exception that leaves the handler:
        // Dart gets an empty reply.
        assertEquals("empty", call("key_camera", "longitude" to 127.0).status)
        // A wrong key for key_zoom also gives an empty reply, and the zoom stays at 12 from
        // creation.
        assertEquals("empty", call("key_zoom", "zoomTo" to 10).status)
        assertEquals(12, map.zoomLevel)
        // Arguments that are not an object are ignored; unknown methods are not implemented.
        assertEquals("success", dart.dartCall(channel, "key_addMarker", "m").status)
        assertTrue(map.labelManager!!.layer!!.getAllLabels().isEmpty())
        assertEquals("notImplemented", call("key_unknown").status)
    }

    @Test
    fun markerMovesWithAndWithoutNewBitmap() {
        // A bearing of 90 degrees becomes a label rotation of PI/2 radians.
        call("key_addMarker", "id" to "m", "latitude" to 37.0, "longitude" to 127.0, "bitmapArray" to png(-1), "bearing" to 90.0)
        val label = map.labelManager!!.layer!!.getLabel("m")!!
        val style = label.styles.styles[0]
        assertEquals(Math.PI / 2, label.rotation.toDouble(), 1e-6)

        call("key_moveMarker", "id" to "m", "latitude" to 37.1, "longitude" to 127.1, "offsetX" to 0.2, "offsetY" to 0.3, "bearing" to 180, "effectDuration" to 500)
        // A move without bitmapArray keeps the same style object and updates its anchor from
        // offsetX.
        assertSame(style, label.styles.styles[0])
        assertEquals(0.2f, style.anchorX, 0f)
        // A bearing of 180 becomes PI, and effectDuration 500 reaches the label's last animation
        // duration.
        assertEquals(Math.PI, label.rotation.toDouble(), 1e-6)
        assertEquals(500, label.lastDuration)
        assertEquals(37.1, (call("key_getMarkerPosition", "id" to "m").value as JSONObject).getDouble("latitude"), 0.0)

        // A move with a new bitmap replaces the style; with no offsetY given, the new style's
        // anchorY is 1.0.
        call("key_moveMarker", "id" to "m", "latitude" to 37.2, "longitude" to 127.2, "bitmapArray" to png(0xff000000.toInt()))
        assertNotSame(style, label.styles.styles[0])
        assertEquals(1.0f, label.styles.styles[0].anchorY, 0f)

        call("key_removeMarker", "id" to "m")
        // The position of a removed marker comes back as an empty object, not null.
        assertEquals(0, (call("key_getMarkerPosition", "id" to "m").value as JSONObject).length())
    }

    @Test
    fun circlesByAmountAndPolygonsAreRemoved() {
        // amount 3 with a stroke makes three circles, each a stroke polygon plus a fill polygon,
        // with ids formed from the id and index: c0 to c2.
        call("key_addCircle", "id" to "c", "latitude" to 37.0, "longitude" to 127.0, "color" to "FF0000", "radius" to 50.0,
            "amount" to 3, "isEffect" to true, "effectDuration" to 300, "strokeWidth" to 2.0, "strokeColor" to "000000")
        idle()
        val shapes = map.shapeManager!!
        assertEquals(listOf("c0-stroke", "c0", "c1-stroke", "c1", "c2-stroke", "c2"), shapes.layer!!.getAllPolygons().map { it.polygonId })
        // isEffect starts one running animator per polygon, six in all.
        assertEquals(6, shapes.animators.count { it.isRunning })

        // Removing with the same amount clears both the polygons and their animators.
        call("key_removeCircle", "id" to "c", "amount" to 3)
        assertTrue(shapes.layer!!.getAllPolygons().isEmpty())
        assertTrue(shapes.animators.isEmpty())

        // A polygon is removed from the shape layer.
        call("key_addPolygon", "id" to "p", "points" to points(), "color" to "00FF00")
        call("key_removePolygon", "id" to "p")
        assertNull(shapes.layer!!.getPolygon("p"))
    }

    @Test
    fun routeLineIsReadBack() {
        call("key_addRouteLine", "id" to "r", "points" to points(), "width" to 4.0, "color" to "0000FF")
        // The readback is a list that holds one list of point strings, one string per point,
        // written here with its escapes.
        assertEquals("[[\"{\\\"latitude\\\": 37.5, \\\"longitude\\\": 127.0}\",\"{\\\"latitude\\\": 37.6, \\\"longitude\\\": 127.1}\"]]",
            call("key_getRouteLine", "id" to "r").value.toString())
        call("key_removeRouteLine", "id" to "r")
        // After removal the reply value is null.
        assertNull(call("key_getRouteLine", "id" to "r").value)
    }

    @Test
    fun pauseResumeReplyAndDisposeFinishesTheMap() {
        assertEquals("success", call("key_mapPause").status)
        assertFalse(view.isResumed)
        assertEquals("success", call("key_mapResume").status)
        assertTrue(view.isResumed)

        // Disposing view 1 finishes its MapView and removes its channel handler.
        registry.disposeView(1)
        assertTrue(view.isFinished)
        assertFalse(dart.hasHandler(channel))
    }
}
