/*
 * Builds a POST to the v2 metrics endpoint that carries one websocket reconnection metric for a
 * session, then checks that the server replied with nothing. encode nests the fields inside Body
 * and a session object, as a single-item metrics list. decode accepts only a blank reply or an
 * empty JSON object and returns a new MetricsWsReconnectionTime.
 */
package com.solvidor.clientcore.core.actions

import com.solvidor.clientcore.core.middlewares.http.CapiEndpoints
import com.solvidor.clientcore.core.middlewares.http.HTTPClient
import com.solvidor.clientcore.redux.Store

import kotlinx.serialization.SerializationException
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject

/**
 * Request class for sending a metrics event indicating the websocket reconnection time.
 *
 * @property time The time the websocket reconnection took.
 *
 * @property name The name of the event.
 */
internal class MetricsWsReconnectionTimeReq(
    val sessionId: String,
    val time: Long?,
    val retryNumber: Int?,
    val name: String,
): CapiRequest {

    override val path = CapiEndpoints.Metrics("v2")

    override val verb = HTTPClient.HTTPMethod.POST

    /**
     * The JSON takes the shape
     * {"body":{"sessionId":…,"metrics":[{"name":…,"time":…,"attempt":…}]}}, with retryNumber sent
     * under the key attempt.
     */
    override fun encode(encoder: Json, store: Store): String = encoder.encodeToString(
        Body(
            MetricsWsReconnectionTimeBody(
                sessionId = sessionId,
                metrics = listOf(
                    MetricsBody(
                        name = name,
                        time = time,
                        attempt = retryNumber,
                    )
                ),
            )
        )
    )

    override fun decode(data: String, decoder: Json): ApiResponse {
        val reconnectionTime = MetricsWsReconnectionTime()

        val trimmedData = data.trim()
        // A reply that is empty or only whitespace counts as success, which is why the data is
        // trimmed first.
        if (trimmedData.isEmpty()) {
            return reconnectionTime
        }

        // Only an empty JSON object is accepted as a response body
        val parsedData = decoder.parseToJsonElement(trimmedData)
        // A non-empty object such as {"a":1}, or an array such as [], falls through to the throw,
        // and malformed text already throws from parseToJsonElement.
        if (parsedData is JsonObject && parsedData.isEmpty()) {
            return reconnectionTime
        }

        throw SerializationException("Expected empty response but got: $data")
    }

    @Serializable
    class Body(val body: MetricsWsReconnectionTimeBody)

    @Serializable
    data class MetricsWsReconnectionTimeBody(
        val sessionId: String,
        val metrics: List<MetricsBody>,
    )

    @Serializable
    data class MetricsBody(
        val name: String,
        val time: Long?,
        val attempt: Int?,
    )
}
