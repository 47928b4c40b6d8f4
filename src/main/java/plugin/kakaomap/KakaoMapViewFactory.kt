package plugin.kakaomap

import android.content.Context
import android.view.View
import com.kakao.vectormap.LatLng
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.JSONMessageCodec
import io.flutter.plugin.common.JSONMethodCodec
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory
import org.json.JSONObject

/**
 * Builds the "brisavik.com/kakao_map" platform views. Each view gets its own JSON-codec channel,
 * "brisavik.com/kakao_map_<viewId>", so the controller receives JSONObject arguments.
 *
 * Creation arguments (all optional): latitude and longitude (the start centre, used only when
 * both are given), zoomLevel, animated, padding {left, top, right, bottom}.
 */
class KakaoMapViewFactory(
    private val messenger: BinaryMessenger
) : PlatformViewFactory(JSONMessageCodec.INSTANCE) {
    override fun create(context: Context, viewId: Int, args: Any?): PlatformView {
        val params = args as? JSONObject ?: JSONObject()
        val channel = MethodChannel(messenger, "brisavik.com/kakao_map_$viewId", JSONMethodCodec.INSTANCE)
        // No map view info name is passed, so the SDK's default is used.
        val controller = KakaoMapController(context, channel, null)
        controller.createMapView(
            if (params.has("latitude") && params.has("longitude"))
                LatLng.from(params.getDouble("latitude"), params.getDouble("longitude")) else null,
            if (params.has("zoomLevel")) params.getInt("zoomLevel") else null,
            params.optBoolean("animated", false),
            params.optJSONObject("padding")
        )
        val view = controller.getMapView()!!
        return object : PlatformView {
            override fun getView(): View = view
            override fun dispose() = controller.dispose()
        }
    }
}
