/*
 * A serializable response that carries a single boolean presence flag.
 */
package com.solvidor.clientcore.core.actions

import kotlinx.serialization.Serializable

@Serializable
internal data class EmergencyCallPresence(val presence: Boolean) : ApiResponse
