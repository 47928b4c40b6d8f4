/*
 * An emergency API error body; tag is the part of type after its first '#', or all of type if
 * there is none.
 */
package com.solvidor.clientcore.core.actions

import kotlinx.serialization.Serializable

@Serializable
internal data class EmergencyErrorResponse(
    val type: String,
    val title: String,
    val detail: String,
) : ApiResponse {
    val tag = type.substringAfter("#")
}
