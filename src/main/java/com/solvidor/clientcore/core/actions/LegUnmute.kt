/*
 * Serializable ApiResponse whose only content is an integer id.
 */
package com.solvidor.clientcore.core.actions

import kotlinx.serialization.Serializable

@Serializable
internal data class LegUnmute(val id: Int) : ApiResponse
