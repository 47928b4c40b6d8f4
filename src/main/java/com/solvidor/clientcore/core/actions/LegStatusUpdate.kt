/*
 * Serializable payload, typed as a CSEvent, carrying a leg's id, direction, type and current
 * status, plus its list of past statuses.
 */
package com.solvidor.clientcore.core.actions

import kotlinx.serialization.Serializable

@Serializable
data class LegStatusUpdate(
    val direction: String,
    val leg_id: String,
    val status: String,
    val type: String,
    val statusHistory: List<LegStatusHistory>
) : CSEvent
