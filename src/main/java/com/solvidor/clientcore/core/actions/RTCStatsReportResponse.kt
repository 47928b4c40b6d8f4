/*
 * Empty serializable response returned when an RTC stats report is accepted.
 */
package com.solvidor.clientcore.core.actions

import kotlinx.serialization.Serializable

@Serializable
internal class RTCStatsReportResponse: ApiResponse
