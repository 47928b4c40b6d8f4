/*
 * Describes an HTTP DELETE against an emergency operation endpoint built from cancelPath. It uses
 * the same empty-response decoding rule as the other delete requests.
 */
package com.solvidor.clientcore.core.actions

import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import com.solvidor.clientcore.core.middlewares.http.HTTPClient

internal data class DeleteEmergencyCallRequest(val cancelPath: String) : EmergencyRequest {
    override val path: EmergencyEndpoints = EmergencyEndpoints.EmergencyOperationEndpoint(cancelPath)
    override val verb = HTTPClient.HTTPMethod.DELETE

    override fun decode(
        data: String,
        decoder: Json
    ): ApiResponse {
        val emptyObj = DeleteEmergencyCallResponse()
        if (data.trim().isEmpty()) return emptyObj
        // Trimming before parsing lets whitespace-only or padded "{}" bodies succeed. A non-empty
        // reply fails, and the error message shows the raw, untrimmed data.
        return when (val json = decoder.parseToJsonElement(data.trim())) {
            is JsonObject if json.isEmpty() -> emptyObj
            else -> throw SerializationException("Expected empty response but got: $data")
        }
    }
}
