/*
 * Builds an HTTP DELETE for one knocker and checks its reply. The constructor strips the id prefix
 * and uses the result in the endpoint path. encode sends an empty body. decode accepts only a
 * blank body or an empty JSON object. It returns a DeletedKnocker that keeps the original,
 * unstripped id.
 */
package com.solvidor.clientcore.core.actions

import com.solvidor.clientcore.core.middlewares.http.CSEndPoints
import com.solvidor.clientcore.core.middlewares.http.HTTPClient
import com.solvidor.clientcore.redux.Store
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject

public data class DeleteKnockerRequest(val knockingId: String) : CSRequest {
    /**
     * For example, "knocker:abc" becomes "abc", and an id without the prefix is kept as is. This
     * must stay above path, because properties initialise in order.
     */
    val requestKnockingId: String = knockingId.removePrefix("knocker:")
    override val path: CSEndPoints = CSEndPoints.Knocker(requestKnockingId)
    override val verb: HTTPClient.HTTPMethod = HTTPClient.HTTPMethod.DELETE

    override fun encode(encoder: Json, store: Store): String {
        return ""
    }

    /**
     * The response body must be blank or an empty JSON object.
     */
    override fun decode(data: String, decoder: Json): ApiResponse {
        // Keeps the caller's id with its prefix, not requestKnockingId.
        val knockerObject = DeletedKnocker(knockingId)
        val stringData = data.trim()
        if (stringData.isEmpty()) {
            return knockerObject
        }
        val decoded = decoder.parseToJsonElement(stringData)

        // An array, a primitive or a non-empty object such as {"a":1} throws here.
        if (decoded !is JsonObject || decoded.isNotEmpty()) {
            throw SerializationException("Expected empty response but got: $data")
        }
        return knockerObject
    }
}
