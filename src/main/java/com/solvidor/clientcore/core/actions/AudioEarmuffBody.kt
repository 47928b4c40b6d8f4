/*
 * Serializable CSEvent body that holds only an rtc_id string; AudioEarmuffOffEvent uses it as its
 * body.
 */
package com.solvidor.clientcore.core.actions

import kotlinx.serialization.Serializable

@Serializable
data class AudioEarmuffBody(val rtc_id: String): CSEvent
