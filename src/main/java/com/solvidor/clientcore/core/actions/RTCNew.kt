/*
 * API response decoded by kotlinx.serialization, holding a single string id.
 */
package com.solvidor.clientcore.core.actions

import kotlinx.serialization.Serializable

@Serializable
data class RTCNew(val id: String) : ApiResponse
