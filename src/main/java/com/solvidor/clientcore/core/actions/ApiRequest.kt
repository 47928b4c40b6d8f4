/*
 * Contract for actions that become HTTP requests. An implementation supplies the path, verb, auth
 * and host, may override the body encoding and query parameters, and decodes the raw response
 * string into an ApiResponse.
 */
package com.solvidor.clientcore.core.actions

import com.solvidor.clientcore.core.api.errors.InvalidReconnectTokenOrigin
import com.solvidor.clientcore.core.api.errors.UnexpectedNullValue
import com.solvidor.clientcore.core.middlewares.http.HTTPClient
import com.solvidor.clientcore.core.middlewares.http.HttpEndpoints
import com.solvidor.clientcore.redux.Actionable
import com.solvidor.clientcore.redux.Store
import kotlinx.serialization.json.Json

interface ApiRequest : Actionable {
    /**
     * By default the request has an empty body; override this to serialize a payload using the
     * store's state.
     */
    fun encode(encoder: Json, store: Store) = ""

    /**
     * Null means no query parameters; the map values themselves may also be null.
     */
    fun queryParams(): Map<String, String?>? = null

    val path: HttpEndpoints

    val verb: HTTPClient.HTTPMethod

    fun getAuth(store: Store): String?

    @Throws(InvalidReconnectTokenOrigin::class, UnexpectedNullValue::class)
    fun getHost(store: Store): String

    fun decode(data: String, decoder: Json): ApiResponse

    companion object {
        /**
         * Raw-string alternation matching double quote, single quote, <, >, &, backslash or slash.
         */
        const val SANITIZE_STRING_REGEX = """"|'|<|>|&|\\|/"""

        /**
         * Unlike the string pattern, this one keeps & and / and also matches the literal
         * "javascript:".
         */
        const val SANITIZE_URL_REGEX = """"|'|<|>|\\|javascript:"""
    }

    /**
     * Defaults to true unless an implementation overrides it.
     */
    fun isSanitized(): Boolean = true
}
