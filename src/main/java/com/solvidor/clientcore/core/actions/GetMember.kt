/*
 * Holds a decoded member response. id and state must be present in the JSON, while _embedded,
 * channel and timestamp fall back to null when their keys are absent.
 */
package com.solvidor.clientcore.core.actions

import com.solvidor.clientcore.core.api.models.MemberChannel
import com.solvidor.clientcore.core.api.models.MemberState
import com.solvidor.clientcore.core.api.models.MemberTimestamp
import kotlinx.serialization.Serializable

@Serializable
class GetMember(
    val id: String,
    val state: MemberState,
    val _embedded: EmbeddedUser? = null,
    val channel: MemberChannel? = null,
    val timestamp: MemberTimestamp? = null
) : ApiResponse {
    /**
     * Wraps the user object nested under the "_embedded" key, so the property name must match that
     * key exactly.
     */
    @Serializable
    data class EmbeddedUser(val user: GetUser)
}
