/*
 * Builds a GET request that addresses a single user by id or name and decodes the JSON reply as
 * GetUser.
 */
package com.solvidor.clientcore.core.actions

import kotlinx.serialization.json.Json
import com.solvidor.clientcore.core.middlewares.http.CSEndPoints
import com.solvidor.clientcore.core.middlewares.http.HTTPClient
import kotlin.reflect.typeOf
import kotlinx.serialization.serializer

internal data class GetUserRequest(val userIdOrName: String) : CSRequest {

    override val verb = HTTPClient.HTTPMethod.GET

    override val path: CSEndPoints = CSEndPoints.User(userIdOrName)

    override fun decode(data: String, decoder: Json): ApiResponse {
        // Taking the serializer from the decoder's module means serializers registered there are
        // used.
        return decoder.decodeFromString(decoder.serializersModule.serializer(typeOf<GetUser>()), data) as ApiResponse
    }
}
