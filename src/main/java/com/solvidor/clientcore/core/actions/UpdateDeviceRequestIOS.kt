/*
 * Builds the PUT request that updates one iOS device's push registration, and parses the server's
 * reply as UpdateDevice. encode picks one of six serializable body classes from two facts: which
 * of pushToken and voipToken are non-null, and whether isSandbox is true. Each body has the same
 * device_type and TTL, with a tokens object holding the push entry, the voip entry or both. The
 * WithEnv variants add device_push_environment.
 */
package com.solvidor.clientcore.core.actions

import com.solvidor.clientcore.core.middlewares.http.CSEndPoints
import com.solvidor.clientcore.core.middlewares.http.HTTPClient
import com.solvidor.clientcore.redux.Store
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

internal data class UpdateDeviceRequestIOS(
    val deviceId: String,
    val pushToken: String?,
    val bundleId: String?,
    val isSandbox: Boolean?,
    val voipToken: String?,
) : CSRequest {
    /**
     * The endpoint is built from deviceId, so each instance targets the path of that one device.
     */
    override val path: CSEndPoints = CSEndPoints.Devices(deviceId)
    override val verb: HTTPClient.HTTPMethod = HTTPClient.HTTPMethod.PUT
    /**
     * Sent as device_type in every body that encode produces.
     */
    val type = "ios"

    @Serializable
    data class PushTokenBody(
        val token: String,
        val bundle_id: String?,
    )

    @Serializable
    data class VoipTokenBody(
        val token: String,
        val bundle_id: String?,
    )

    @Serializable
    data class PushTokens(
        val push: PushTokenBody?
    )

    @Serializable
    data class VoipTokens(
        val voip: VoipTokenBody?
    )

    @Serializable
    data class Tokens(
        val push: PushTokenBody?,
        val voip: VoipTokenBody?,
    )

    @Serializable
    class PushBody(
        val device_type: String,
        val device_push_ttl: Int,
        val tokens: PushTokens,
    )

    /**
     * Used instead of PushBody only when isSandbox is true, so that the environment field appears
     * in the JSON.
     */
    @Serializable
    class PushBodyWithEnv(
        val device_type: String,
        val device_push_ttl: Int,
        val tokens: PushTokens,
        val device_push_environment: String,
    )

    @Serializable
    class VoipBody(
        val device_type: String,
        val device_push_ttl: Int,
        val tokens: VoipTokens,
    )

    @Serializable
    class VoipBodyWithEnv(
        val device_type: String,
        val device_push_ttl: Int,
        val tokens: VoipTokens,
        val device_push_environment: String?,
    )

    @Serializable
    class VoipAndPushBody(
        val device_type: String,
        val device_push_ttl: Int,
        val tokens: Tokens,
    )

    @Serializable
    class VoipAndPushBodyWithEnv(
        val device_type: String,
        val device_push_ttl: Int,
        val tokens: Tokens,
        val device_push_environment: String?,
    )

    override fun decode(data: String, decoder: Json): ApiResponse {
        return decoder.decodeFromString<UpdateDevice>(data)
    }

    // The body shape depends on which tokens are present; an empty string is sent when there are none.
    override fun encode(encoder: Json, store: Store): String {
        // Only an exact true gives "sandbox"; false and null both give null, which selects a body
        // without an environment field.
        val deviceIsSandbox = if (isSandbox == true) "sandbox" else null
        if (pushToken != null && voipToken == null) {
            val pushTokenBody = PushTokenBody(pushToken, bundleId)
            // Inside run, this is the "sandbox" string; a null receiver skips run and the elvis
            // falls back to the plain body, with device_push_ttl fixed at 0 in both.
            return deviceIsSandbox?.run {
                encoder.encodeToString(PushBodyWithEnv(type, 0, PushTokens(pushTokenBody), this))
            } ?: encoder.encodeToString(PushBody(type, 0, PushTokens(pushTokenBody)))
        }
        if (pushToken == null && voipToken != null) {
            // The VoIP bundle_id is bundleId with ".voip" appended, e.g. "a.b" gives "a.b.voip"; a
            // null bundleId becomes the text "null.voip" through the string template.
            val voipBody = VoipTokenBody(voipToken, "$bundleId.voip")
            return deviceIsSandbox?.run {
                encoder.encodeToString(VoipBodyWithEnv(type, 0, VoipTokens(voipBody), this))
            } ?: encoder.encodeToString(
                VoipBody(
                    type,
                    0,
                    VoipTokens(voipBody)
                )
            )
        }
        // With both tokens present, push keeps the plain bundleId while voip gets the ".voip"
        // suffix.
        if (pushToken != null && voipToken != null) {
            val pushBody = PushTokenBody(pushToken, bundleId)
            val voipBody = VoipTokenBody(voipToken, "$bundleId.voip")
            return deviceIsSandbox?.run {
                encoder.encodeToString(VoipAndPushBodyWithEnv(type, 0, Tokens(pushBody, voipBody), this))
            } ?: encoder.encodeToString(VoipAndPushBody(type, 0, Tokens(pushBody, voipBody)))
        }

        // Reached only when pushToken and voipToken are both null.
        return ""
    }
}
