/*
 * Sends a reconnect for an existing emergency call as a PUT of a new SDP offer plus the reconnect
 * token, authorized by the separate session token, and reads the reply as a PostEmergencyLeg.
 * getHost also reads the origin from the reconnect token, records in the store which configured
 * region it matches, and returns that origin as the host.
 */
package com.solvidor.clientcore.core.actions

import com.solvidor.client.emergency.actions.SetCurrentRegion
import com.solvidor.client.emergency.reducers.CurrentRegion
import com.solvidor.client.emergency.reducers.EmergencyConfigReducer
import com.solvidor.clientcore.core.api.errors.InvalidReconnectTokenOrigin
import com.solvidor.clientcore.core.middlewares.http.HTTPClient
import com.solvidor.clientcore.redux.Action
import com.solvidor.clientcore.redux.Store
import com.solvidor.clientcore.utils.jsonSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.serializer
import kotlin.io.encoding.Base64
import kotlin.io.encoding.ExperimentalEncodingApi

data class ReconnectEmergencyCallRequest(
    val token: String,
    val callId: String,
    val reconnectToken: String,
    val sdp: String
) : EmergencyRequest {

    /**
     * The call id goes only into the endpoint path; the body carries just the offer and the
     * reconnect token.
     */
    override val path: EmergencyEndpoints = EmergencyEndpoints.EmergencyCallOffer(callId = callId)
    override val verb: HTTPClient.HTTPMethod = HTTPClient.HTTPMethod.PUT

    override fun encode(encoder: Json, store: Store): String = encoder.encodeToString(
        encoder.serializersModule.serializer<ReconnectEmergencyBody>(),
        ReconnectEmergencyBody(
            offer = ReconnectEmergencyOffer(sdp = sdp),
            token = reconnectToken
        )
    )

    override fun decode(data: String, decoder: Json): ApiResponse = decoder.decodeFromString(
        decoder.serializersModule.serializer<PostEmergencyLeg>(),
        data
    )

    /**
     * Auth uses token, while reconnectToken travels only in the body and drives host selection.
     */
    override fun getAuth(store: Store): String = token

    // The region is taken from the "origin" claim in the payload part of the reconnect token.
    @OptIn(ExperimentalEncodingApi::class)
    @Throws(InvalidReconnectTokenOrigin::class)
    override fun getHost(store: Store): String {
        // Any failure here (fewer than two segments, bad Base64, bad JSON or no origin field)
        // becomes null instead of escaping.
        val tokenPayloadOrigin = runCatching {
            val parts = reconnectToken.split(".")
            if (parts.size >= 2) {
                // parts[1] is the payload segment, so "a.b.c" gives "b"; it is URL-safe Base64 and
                // may lack trailing padding.
                val decodedPayload = Base64.UrlSafe.withPadding(Base64.PaddingOption.ABSENT_OPTIONAL).decode(parts[1]).decodeToString()

                jsonSerializer.decodeFromString<ReconnectTokenPayload>(decodedPayload).origin
            } else throw IllegalArgumentException("Invalid token format")
        }.getOrNull()

        store.getState(EmergencyConfigReducer::class).let { currentState ->
            val primaryUrl = currentState.emergencyPrimaryRegion

            // A match dispatches SetCurrentRegion before the host is returned, so calling getHost
            // changes store state.
            if (tokenPayloadOrigin == primaryUrl) {
                store.dispatch(
                    Action(
                        SetCurrentRegion(CurrentRegion.Primary)
                    )
                )
            } else {
                if (tokenPayloadOrigin == currentState.emergencySecondaryRegion) {

                    store.dispatch(
                        Action(
                            SetCurrentRegion(CurrentRegion.Secondary)
                        )
                    )
                } else {
                    // An origin that matches neither configured region is rejected even when it
                    // was read successfully.
                    throw InvalidReconnectTokenOrigin()
                }
            }
        }

        return tokenPayloadOrigin ?: throw InvalidReconnectTokenOrigin()
    }

    /**
     * Represents an emergency call reconnect element.
     */
    @Serializable
    internal data class ReconnectEmergencyBody(
        val offer: ReconnectEmergencyOffer,
        val token: String
    )

    @Serializable
    internal data class ReconnectEmergencyOffer(
        val sdp: String
    )
}
