/*
 * Sends a GET to the emergency operation endpoint built from the given presence path. It decodes
 * the reply as an EmergencyCallPresence.
 */
package com.solvidor.clientcore.core.actions

import com.solvidor.clientcore.core.middlewares.http.HTTPClient
import kotlinx.serialization.json.Json

public data class EmergencyCallCheckPresenceRequest(val presencePath: String) : EmergencyRequest {
    override val path: EmergencyEndpoints = EmergencyEndpoints.EmergencyOperationEndpoint(presencePath)
    override val verb: HTTPClient.HTTPMethod = HTTPClient.HTTPMethod.GET

    override fun decode(data: String, decoder: Json): ApiResponse {
        // A missing presence field or malformed JSON throws a SerializationException.
        return decoder.decodeFromString<EmergencyCallPresence>(data)
    }
}
