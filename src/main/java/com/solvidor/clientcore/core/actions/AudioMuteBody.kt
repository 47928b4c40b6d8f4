/*
 * Serializable body that names an rtc_id; AudioMuteOffEvent uses it as its body.
 */
package com.solvidor.clientcore.core.actions

import kotlinx.serialization.Serializable

@Serializable
data class AudioMuteBody(val rtc_id: String) : CSEvent
