/*
 * Builds the RTC stats report for an emergency call as a POST to the RTC stats endpoint. encode
 * copies the audio and network figures from RTCStats into an RTCUpdateStatsReport and writes it as
 * JSON. decode accepts only an empty reply and maps it to a fresh RTCStatsReportResponse. Any
 * reply with content is treated as a serialization error.
 */
package com.solvidor.clientcore.core.actions

import com.solvidor.clientcore.core.middlewares.http.HTTPClient
import com.solvidor.clientcore.core.middlewares.http.RtcStatsEndpoints
import com.solvidor.clientcore.core.reducers.call.RTCStats
import com.solvidor.clientcore.redux.Store

import kotlinx.serialization.SerializationException
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject

internal data class EmergencyRTCStatsReportRequest(
    val callId: String,
    val rtcStats: RTCStats,
    val token: String,
    val applicationId: String
) : RtcStatsRequest {
    override val path: RtcStatsEndpoints = RtcStatsEndpoints.RTCStats

    override val verb: HTTPClient.HTTPMethod = HTTPClient.HTTPMethod.POST

    /**
     * store is not read here, so the body depends only on this request's fields.
     */
    override fun encode(encoder: Json, store: Store): String {
        // callId goes out as legId, next to applicationId, so the report can be tied to its call.
        val emergencyRTCStats = RTCUpdateStatsReport(
            audioRecvPackets = rtcStats.audioRecvPackets,
            audioRecvPacketsLost = rtcStats.audioRecvPacketsLost,
            audioRecvBytes = rtcStats.audioRecvBytes,
            audioRecvJitter = rtcStats.audioRecvJitter,
            audioSentPackets = rtcStats.audioSentPackets,
            audioSentBytes = rtcStats.audioSentBytes,
            audioSentPacketsLost = rtcStats.audioSentPacketsLost,
            audioRtt = rtcStats.audioRtt,
            audioSentJitter = rtcStats.audioSentJitter,
            networkMos = rtcStats.networkMos,
            legId = callId,
            applicationId = applicationId
        )

        return encoder.encodeToString(emergencyRTCStats)
    }

    override fun decode(data: String, decoder: Json): ApiResponse {
        val rtcStatsReportResponse = RTCStatsReportResponse()
        // Trimming makes a reply of only whitespace, such as " \n", count as empty.
        val trimmedData = data.trim()
        if (trimmedData.isEmpty()) {
            return rtcStatsReportResponse
        } else {
            // Malformed text makes this parse throw before the shape check runs.
            val jsonResponse = decoder.parseToJsonElement(trimmedData)
            // A reply of {} passes, while [] or {"ok":1} falls through to the exception.
            if (jsonResponse is JsonObject && jsonResponse.isEmpty()) {
                return rtcStatsReportResponse
            } else {
                throw SerializationException("Expected empty response but got: $data")
            }
        }
    }
}
