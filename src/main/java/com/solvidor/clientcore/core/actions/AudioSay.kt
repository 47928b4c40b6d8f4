/*
 * Serializable ApiResponse: id, type, timestamp and AudioSayBody must be present, while from,
 * _embedded and _links default to null when missing.
 */
package com.solvidor.clientcore.core.actions

import kotlinx.serialization.Serializable

@Serializable
data class AudioSay(
    val id: Int,
    val type: String,
    val timestamp: String,
    val body: AudioSayBody,
    val from: String? = null,
    val _embedded: Embedded? = null,
    val _links: Links? = null
): ApiResponse
