/*
 * The single endpoint of the RTC stats collector, resolving to CSEndPoints.RTC_STATS.
 */
package com.solvidor.clientcore.core.middlewares.http

sealed class RtcStatsEndpoints : HttpEndpoints {
    object RTCStats : RtcStatsEndpoints() {
        override fun url(): String = CSEndPoints.RTC_STATS
    }
}
