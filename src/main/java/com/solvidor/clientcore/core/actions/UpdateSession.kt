/*
 * Serializable response model holding the session_id decoded from a session update reply.
 */
package com.solvidor.clientcore.core.actions

import kotlinx.serialization.Serializable

@Serializable
data class UpdateSession(val session_id: String) : ApiResponse
