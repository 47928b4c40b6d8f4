/*
 * Media event carrying fresh RTCStats for the item identified by id.
 */
package com.solvidor.clientcore.core.actions

import com.solvidor.clientcore.core.reducers.call.RTCStats

internal data class RTCStatsUpdate(
    override val id: String,
    val rtcStats: RTCStats
): MediaEvent
