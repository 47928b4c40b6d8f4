package app.analytics

import com.kakao.tiara.data.Deployment
import config.DataKeys
import org.json.JSONException
import org.json.JSONObject

class TiaraConfig(
    val svcDomain: String,
    val kakaoKey: String,
    val serviceVersion: Int,
    val debugEnabled: Boolean,
    val loggingEnabled: Boolean,
    val timeout: Int?,
    val trackingFlag: Boolean?,
    val deployment: Deployment
) {
    companion object {
        @Throws(JSONException::class)
        fun fromJson(json: JSONObject): TiaraConfig {
            val keys = DataKeys
            // Domain, key and service version are required and throw JSONException when absent.
            // Missing debug and logging flags become false; missing timeout and tracking become
            // null.
            return TiaraConfig(
                svcDomain = json.getString(keys.TIARA_DOMAIN),
                kakaoKey = json.getString(keys.TIARA_KEY),
                serviceVersion = json.getInt(keys.TIARA_SERVICE_VERSION),
                debugEnabled = if (json.has(keys.TIARA_DEBUG)) json.getBoolean(keys.TIARA_DEBUG) else false,
                loggingEnabled = if (json.has(keys.TIARA_LOGGING)) json.getBoolean(keys.TIARA_LOGGING) else false,
                timeout = if (json.has(keys.TIARA_TIMEOUT)) json.getInt(keys.TIARA_TIMEOUT) else null,
                trackingFlag = if (json.has(keys.TIARA_TRACKING)) json.getBoolean(keys.TIARA_TRACKING) else null,
                deployment = if (json.has(keys.TIARA_DEPLOYMENT)) {
                    val deploytext = json.getString(keys.TIARA_DEPLOYMENT)
                    // The text is uppercased before matching entry names, so "sandbox" finds
                    // SANDBOX. Unknown text falls back to SANDBOX, as a missing key does.
                    Deployment.entries.find { it.name == deploytext.uppercase() } ?: Deployment.SANDBOX
                } else Deployment.SANDBOX
            )
        }
    }
}
