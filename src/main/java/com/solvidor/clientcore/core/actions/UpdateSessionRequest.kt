/*
 * Describes a PUT to the sessions endpoint for a single session id, authorised with a
 * caller-supplied token, whose reply is decoded into an UpdateSession.
 */
package com.solvidor.clientcore.core.actions

import com.solvidor.clientcore.core.middlewares.http.CSEndPoints
import com.solvidor.clientcore.core.middlewares.http.HTTPClient
import com.solvidor.clientcore.redux.Store

import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

internal data class UpdateSessionRequest(val sessionId: String, val token: String) : CSRequest {
    override val path: CSEndPoints = CSEndPoints.Sessions(sessionId)

    override val verb = HTTPClient.HTTPMethod.PUT

    /**
     * The token given to the constructor is returned, and the store is not consulted.
     */
    override fun getAuth(store: Store): String = token

    /**
     * A reply without session_id makes decodeFromString throw a SerializationException.
     */
    override fun decode(data: String, decoder: Json): ApiResponse =
        decoder.decodeFromString<UpdateSession>(data)

    // The request carries an empty JSON string as its body
    override fun encode(encoder: Json, store: Store): String =
        encoder.encodeToString("")
}
