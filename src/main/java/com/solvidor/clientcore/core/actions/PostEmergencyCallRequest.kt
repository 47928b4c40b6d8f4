/*
 * Describes a POST to the emergency-call endpoint. encode nests the SDP inside an offer object
 * beside to, from and ringback, and serializes that body as JSON. getAuth returns the constructor
 * token, queryParams carries the force flag, and decode parses the response text as a
 * PostEmergencyLeg.
 */
package com.solvidor.clientcore.core.actions

import com.solvidor.clientcore.core.middlewares.http.HTTPClient
import com.solvidor.clientcore.redux.Store
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.serializer

/**
 * Request that starts an emergency call.
 */
data class PostEmergencyCallRequest(
    val token: String,
    val sdp: String,
    val to: String,
    val from: String,
    val ringback: String? = null,
    val force: Boolean = false,
) : EmergencyRequest {

    override val path: EmergencyEndpoints = EmergencyEndpoints.EmergencyCall()
    override val verb: HTTPClient.HTTPMethod = HTTPClient.HTTPMethod.POST

    override fun decode(
        data: String,
        decoder: Json,
    ): ApiResponse {
        return decoder.decodeFromString<PostEmergencyLeg>(data)
    }

    @Serializable
    data class PostEmergencyOffer(
        val sdp: String,
    )

    @Serializable
    data class PostEmergencyBody(
        val offer: PostEmergencyOffer,
        val to: String,
        val from: String,
        val ringback: String?,
    )

    override fun encode(encoder: Json, store: Store): String {
        /**
         * The body serializer is resolved through the encoder's own serializers module.
         */
        return encoder.encodeToString(
            encoder.serializersModule.serializer<PostEmergencyBody>(),
            PostEmergencyBody(
                offer = PostEmergencyOffer(
                    sdp = sdp
                ),
                to = to,
                from = from,
                ringback = ringback
            )
        )
    }

    /**
     * The token given at construction is the credential, and the store is not consulted.
     */
    override fun getAuth(store: Store): String {
        return token
    }

    // "force" is only sent when set
    override fun queryParams(): Map<String, String?> {
        // Example: force = false maps "force" to null, and force = true maps it to the string
        // "true".
        return mapOf(
            "force" to force.takeIf { it }?.toString()
        )
    }
}
