/*
 * Serializable API response carrying only an id string.
 */
package com.solvidor.clientcore.core.actions

import kotlinx.serialization.Serializable

@Serializable
data class RTCReconnect(val id: String): ApiResponse
