/*
 * Builds a PUT request to the Devices endpoint for deviceId and decodes the JSON reply into
 * UpdateDevice. encode nests pushToken as tokens.push.token, next to the fixed type and a TTL of
 * 0. The store passed to encode is not read.
 */
package com.solvidor.clientcore.core.actions

import com.solvidor.clientcore.core.middlewares.http.CSEndPoints
import com.solvidor.clientcore.core.middlewares.http.HTTPClient
import com.solvidor.clientcore.redux.Store
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * Updates a device push token and device type.
 *
 * @property deviceId the device id.
 * @property pushToken the push token value as a `String`.
 */
data class UpdateDeviceRequestAndroid(
    val deviceId: String,
    val pushToken: String
) : CSRequest {

    /**
     * With default naming, this serializes as
     * {"device_type":"android","device_push_ttl":0,"tokens":{"push":{"token":"abc"}}} for a token
     * "abc".
     */
    @Serializable
    class PushBody(
        val device_type: String,
        val device_push_ttl: Int,
        val tokens: PushToken
    )

    @Serializable
    data class PushToken(val push: PushTokenBody)

    @Serializable
    data class PushTokenBody(val token: String)

    override val path = CSEndPoints.Devices(deviceId)

    override val verb = HTTPClient.HTTPMethod.PUT

    override fun decode(data: String, decoder: Json): ApiResponse {
        // Throws a SerializationException if the body is not valid JSON or lacks device_type.
        return decoder.decodeFromString<UpdateDevice>(data)
    }

    val type: String = "android"

    override fun encode(encoder: Json, store: Store): String {
        val requestBody = PushBody(
            device_type = type,
            device_push_ttl = 0,
            tokens = PushToken(PushTokenBody(pushToken))
        )
        return encoder.encodeToString(requestBody)
    }
}
