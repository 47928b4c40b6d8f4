/*
 * Builds a tracking configuration from a JSON object: domain, key and service version are required
 * and throw JSONException when absent, while the remaining keys fall back to defaults.
 */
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
            return TiaraConfig(
                svcDomain = json.getString(DataKeys.TIARA_DOMAIN),
                kakaoKey = json.getString(DataKeys.TIARA_KEY),
                serviceVersion = json.getInt(DataKeys.TIARA_SERVICE_VERSION),
                debugEnabled = if (json.has(DataKeys.TIARA_DEBUG)) json.getBoolean(DataKeys.TIARA_DEBUG) else false,
                loggingEnabled = if (json.has(DataKeys.TIARA_LOGGING)) json.getBoolean(DataKeys.TIARA_LOGGING) else false,
                timeout = if (json.has(DataKeys.TIARA_TIMEOUT)) json.getInt(DataKeys.TIARA_TIMEOUT) else null,
                trackingFlag = if (json.has(DataKeys.TIARA_TRACKING)) json.getBoolean(DataKeys.TIARA_TRACKING) else null,
                deployment = if (json.has(DataKeys.TIARA_DEPLOYMENT)) {
                    val deploytext = json.getString(DataKeys.TIARA_DEPLOYMENT)
                    // The text is uppercased before it is compared to entry names, so lowercase
                    // input still matches; an unknown name falls back to SANDBOX, as an absent key
                    // does.
                    Deployment.entries.find { it.name == deploytext.uppercase() } ?: Deployment.SANDBOX
                } else Deployment.SANDBOX
            )
        }
    }
}
