/*
 * Describes a GET call for one leg, with the endpoint built from legId. decode turns the raw
 * response text into a GetLeg using the Json instance the caller passes in.
 */
package com.solvidor.clientcore.core.actions

import com.solvidor.clientcore.core.middlewares.http.CSEndPoints
import com.solvidor.clientcore.core.middlewares.http.HTTPClient
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

internal data class GetLegRequest(val legId: String) : CSRequest {

    /**
     * The path is fixed when the request is constructed, so a different leg needs a new request.
     */
    override val path: CSEndPoints = CSEndPoints.Leg(legId)

    override val verb: HTTPClient.HTTPMethod = HTTPClient.HTTPMethod.GET

    override fun decode(data: String, decoder: Json): ApiResponse {
        return decoder.decodeFromString<GetLeg>(data)
    }
}
