package com.solvidor.clientcore.core.conversation

import kotlinx.serialization.Serializable

/**
 * Call quality figures from the rtc:hangup event; each may be absent.
 */
@Serializable
data class RTCQuality(
    val mos_score: Double? = null,
    val quality_percentage: Double? = null,
    val jitter_min_var: Double? = null,
    val jitter_max_var: Double? = null,
    val jitter_loss_rate: Double? = null,
    val jitter_burst_rate: Double? = null,
    val flaw_total: Double? = null,
    val packet_cnt: Double? = null,
    val packet_loss_perc: Double? = null,
)
