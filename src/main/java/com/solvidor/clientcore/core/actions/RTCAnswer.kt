/*
 * Serializable CSEvent payload pairing an rtc_id with an answer string.
 */
package com.solvidor.clientcore.core.actions

import kotlinx.serialization.Serializable

@Serializable
internal data class RTCAnswer(
    val rtc_id: String,
    val answer: String
) : CSEvent
