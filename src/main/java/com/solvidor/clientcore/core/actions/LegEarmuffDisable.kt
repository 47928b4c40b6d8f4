/*
 * Serializable ApiResponse whose only field is an integer id, decoded from JSON.
 */
package com.solvidor.clientcore.core.actions

import kotlinx.serialization.Serializable

@Serializable
internal data class LegEarmuffDisable(val id: Int) : ApiResponse
