/*
 * Models a structured error reply as a throwable exception, with fields defaulting to empty so
 * that absent JSON keys still decode; the companion's invoke builds one from an HTTP reply body.
 */
package com.solvidor.clientcore.core.actions

import com.solvidor.clientcore.core.middlewares.http.HTTPClientResponse
import com.solvidor.clientcore.utils.jsonSerializer
import kotlinx.serialization.Serializable

@Serializable
data class CSError(
    val title: String = "",
    val type: String = "",
    val code: String = "",
    val detail: String = "",
    val instance: String = "",
    val invalid_parameters: List<InvalidParameter>? = null
): Exception() {

    @Serializable
    data class InvalidParameter(
        val name: String,
        val reason: String
    )

    /**
     * Built once at construction, e.g. detail "Bad" with one parameter gives "Bad -
     * invalid_parameters: [InvalidParameter(name=x, reason=y)]".
     */
    override val message: String = detail + (invalid_parameters?.let {
        " - invalid_parameters: $it"
    } ?: "")

    companion object {
        /**
         * The CS error in the body of an HTTP error reply; null when the body does not parse.
         */
        operator fun invoke(response: HTTPClientResponse): CSError? = runCatching {
            // A null body is decoded as an empty string, and any decoding exception is caught by
            // runCatching.
            jsonSerializer.decodeFromString(serializer(), response.body ?: "")
        }.getOrNull()
    }
}
