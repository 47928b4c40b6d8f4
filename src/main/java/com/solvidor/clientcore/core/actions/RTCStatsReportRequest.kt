/*
 * Describes the POST request that reports one leg's call-quality statistics to the RTC stats
 * endpoint. encode copies the audio packet, byte, loss, jitter, round-trip and MOS figures from
 * RTCStats into an RTCUpdateStatsReport, adds the leg, application, key and conversation
 * identifiers, and serializes the result with the supplied Json. decode expects no data back and
 * turns any non-empty reply into an error.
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

internal data class RTCStatsReportRequest(
    val legId: String,
    val rtcStats: RTCStats,
    val applicationId: String,
    val apiKey: String,
    val conversationId: String,
    val conversationName: String?
) : RtcStatsRequest {
    override val path: RtcStatsEndpoints = RtcStatsEndpoints.RTCStats
    override val verb: HTTPClient.HTTPMethod = HTTPClient.HTTPMethod.POST
    /**
     * Any encoding error is thrown to the caller.
     */
    override fun encode(encoder: Json, store: Store): String {
        // The arguments are positional, so their order must match the RTCUpdateStatsReport
        // constructor; swapping two counters of the same type would still compile but would send
        // wrong values.
        val reportData = RTCUpdateStatsReport(
            rtcStats.audioRecvPackets,
            rtcStats.audioRecvPacketsLost,
            rtcStats.audioRecvBytes,
            rtcStats.audioRecvJitter,
            rtcStats.audioSentPackets,
            rtcStats.audioSentBytes,
            rtcStats.audioSentPacketsLost,
            rtcStats.audioRtt,
            rtcStats.audioSentJitter,
            rtcStats.networkMos,
            legId,
            applicationId,
            apiKey,
            conversationId,
            conversationName
        )
        return encoder.encodeToString(reportData)
    }

    // A blank body or an empty JSON object counts as success
    override fun decode( data: String, decoder: Json): RTCStatsReportResponse {
        val result = RTCStatsReportResponse()
        // Trimming first makes a whitespace-only body such as "  \n" count as blank, so it returns
        // the empty response without parsing.
        val trimmed = data.trim()
        if (trimmed.isEmpty()) {
            return result
        }
        // Malformed text throws here, before the shape check.
        val response = decoder.parseToJsonElement(trimmed)
        // Arrays, primitives and objects with any key, such as {"a":1}, are rejected.
        if (response !is JsonObject || response.isNotEmpty()) {
            throw SerializationException("Expected empty response but got: $data")
        }
        return result
    }
}
