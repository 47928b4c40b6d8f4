/*
 * Describes a GET request to an emergency operation endpoint built from the given polling path.
 * Its JSON reply is decoded as a PollEmergencyCallResponse.
 */
package com.solvidor.clientcore.core.actions

import com.solvidor.clientcore.core.middlewares.http.HTTPClient
import com.solvidor.clientcore.redux.Store
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

internal data class PollEmergencyCallRequest(val pollingPath: String): EmergencyRequest {

    override val path: EmergencyEndpoints =
        EmergencyEndpoints.EmergencyOperationEndpoint(pollingPath)

    override val verb: HTTPClient.HTTPMethod = HTTPClient.HTTPMethod.GET

    /**
     * Parses with the Json instance the caller passes in, so that instance's settings control how
     * the reply is read.
     */
    override fun decode(data: String, decoder: Json): ApiResponse =
        decoder.decodeFromString<PollEmergencyCallResponse>(data)
}
