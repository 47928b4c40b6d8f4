/*
 * Holds the id decoded from the reply to an RTC answer request.
 */
package com.solvidor.clientcore.core.actions

import kotlinx.serialization.Serializable

@Serializable
data class RTCAnswerResponse(
    val id : String
) : ApiResponse
