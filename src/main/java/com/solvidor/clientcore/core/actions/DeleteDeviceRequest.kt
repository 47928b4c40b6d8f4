/*
 * Describes an HTTP DELETE of one device at the Devices endpoint for deviceId, and its decoding
 * expects no payload.
 */
package com.solvidor.clientcore.core.actions

import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import com.solvidor.clientcore.core.middlewares.http.CSEndPoints
import com.solvidor.clientcore.core.middlewares.http.HTTPClient

internal data class DeleteDeviceRequest(val deviceId: String) : CSRequest {
    override val path: CSEndPoints = CSEndPoints.Devices(deviceId)

    override val verb = HTTPClient.HTTPMethod.DELETE

    override fun decode(data: String, decoder: Json): ApiResponse {
        val emptyObj = DeletedDevice()
        if (data.trim().isEmpty()) return emptyObj
        // A reply other than blank text or an empty JSON object, such as {"ok":true} or [], raises
        // SerializationException instead of being ignored.
        return when (val json = decoder.parseToJsonElement(data.trim())) {
            is JsonObject if json.isEmpty() -> emptyObj
            else -> throw SerializationException("Expected empty response but got: $data")
        }
    }
}
