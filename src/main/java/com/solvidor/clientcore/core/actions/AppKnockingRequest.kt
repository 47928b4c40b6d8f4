/*
 * Builds the POST request that sends a knock from one channel endpoint to another, and decodes the
 * server's reply as AppKnocking. encode maps both endpoints to JSON through one shared lambda and
 * nests them under an app-typed "channel" object with the leg id. It also adds the store's session
 * id and the caller's context as custom data. The request holds no state beyond its constructor
 * values, so encoding depends only on them and on the store.
 */
package com.solvidor.clientcore.core.actions

import com.solvidor.clientcore.core.conversation.AppChannelEndpoint
import com.solvidor.clientcore.core.conversation.AppChannelEndpointNoUser
import com.solvidor.clientcore.core.conversation.ChannelEndpoint
import com.solvidor.clientcore.core.conversation.PhoneChannelEndpoint
import com.solvidor.clientcore.core.conversation.SipChannelEndpoint
import com.solvidor.clientcore.core.conversation.WebSocketChannelEndpoint
import com.solvidor.clientcore.core.middlewares.http.CSEndPoints
import com.solvidor.clientcore.core.middlewares.http.HTTPClient
import com.solvidor.clientcore.redux.Store
import com.solvidor.clientcore.utils.toJsonElement
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonObject

data class AppKnockingRequest(
    val from: ChannelEndpoint,
    val to: ChannelEndpoint,
    val legId: String?,
    val context: Map<String, Any>?
): CSRequest {

    override val path: CSEndPoints = CSEndPoints.Knockers()
    override val verb: HTTPClient.HTTPMethod = HTTPClient.HTTPMethod.POST

    /**
     * The reply must deserialize as AppKnocking, which the return type requires to be an
     * ApiResponse.
     */
    override fun decode(data: String, decoder: Json): ApiResponse {
        return decoder.decodeFromString<AppKnocking>(data)
    }

    override fun encode(encoder: Json, store: Store): String {

        // Writes a "type" tag and the subtype's address field into the given builder.
        // AppChannelEndpointNoUser writes only the tag, so a consumer of this JSON cannot rely on
        // "user" being present.
        val translateChannel : (ChannelEndpoint, JsonObjectBuilder) -> Unit = { channel: ChannelEndpoint, it: JsonObjectBuilder ->
            when (channel) {
                is AppChannelEndpoint -> {
                     it.put("type", "app".lowercase())
                     it.put("user", channel.user)
                }
                is AppChannelEndpointNoUser -> {
                     it.put("type", "app".lowercase())
                }
                is PhoneChannelEndpoint -> {
                     it.put("type", "phone".lowercase())
                     it.put("number", channel.number)
                }
                is WebSocketChannelEndpoint -> {
                     it.put("type", "websocket".lowercase())
                     it.put("uri", channel.uri)
                }
                is SipChannelEndpoint -> {
                     it.put("type", "sip".lowercase())
                     it.put("uri", channel.uri)
                }
            }
        }
        return buildJsonObject {
            // The session id is read from the store at encode time, not stored in the request.
            put("originating_session", store.sessionId)
            putJsonObject("channel") {
                put("type", "app")

                putJsonObject("to") {
                    translateChannel(this@AppKnockingRequest.to, this)
                }
                putJsonObject("from") {
                    translateChannel(this@AppKnockingRequest.from, this)
                }
                // A null legId is written as an explicit JSON null, not left out.
                put("id", this@AppKnockingRequest.legId)
            }
            putJsonObject("properties") {
                // A null context becomes an empty JSON object, so the "custom_data" key is still
                // sent.
                put("custom_data", context?.toJsonElement() ?: JsonObject(emptyMap()))
            }
        }.toString()
    }

}
