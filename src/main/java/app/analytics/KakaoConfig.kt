/*
 * Holds a Kakao map key and phase parsed from JSON; fromJson reads both required keys and throws
 * JSONException if either is absent.
 */
package app.analytics

import org.json.JSONException
import org.json.JSONObject

class KakaoConfig(
    val kakaoMapKey: String,
    val kakaoPhase: String
) {
    companion object {
        @Throws(JSONException::class)
        fun fromJson(json: JSONObject): KakaoConfig {
            return KakaoConfig(
                kakaoMapKey = json.getString("kakao_map_key"),
                kakaoPhase = json.getString("kakao_phase")
            )
        }
    }
}
