/*
 * Handles the "key_initialize" call from Dart. When its arguments are a JSON object, it
 * initializes the Tiara analytics plugin and the Kakao map SDK, each one only if its key is
 * present. It then replies success.
 */
package plugin

import android.app.Application
import com.kakao.vectormap.KakaoMapPhase
import com.kakao.vectormap.KakaoMapSdk
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.json.JSONObject

internal class SdkInitHandler(
    private val applicationContext: Application
) : MethodChannel.MethodCallHandler {
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "key_initialize" -> {
                val arguments = call.arguments
                // Arguments that are not a JSONObject skip both inits but still get a success
                // reply.
                if (arguments is JSONObject) {
                    if (arguments.has("key_newTiaraData")) {
                        val json = arguments.getJSONObject("key_newTiaraData")
                        val tiaraConfig = app.analytics.TiaraConfig.fromJson(json)

                        analytics.tiara.TiaraPlugin.initialize(
                            applicationContext,
                            tiaraConfig
                        )
                    }

                    if (arguments.has("key_compositeMapData")) {
                        val json = arguments.getJSONObject("key_compositeMapData")
                        val kakaoConfig = app.analytics.KakaoConfig.fromJson(json)
                        KakaoMapSdk.init(
                            applicationContext,
                            kakaoConfig.kakaoMapKey,
                            if (kakaoConfig.kakaoPhase == "sandbox") KakaoMapPhase.SANDBOX else KakaoMapPhase.REAL
                        )
                    }
                }

                // Success is sent even when neither key is present. If a key holds something other
                // than an object, getJSONObject throws first and no reply is sent.
                result.success(null)
            }

            else -> result.notImplemented()
        }
    }
}
