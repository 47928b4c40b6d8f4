/*
 * Serializable CSEvent for a successful session; pending socket events are decoded with
 * SocketEventSerializer and default to null.
 */
package com.solvidor.clientcore.core.actions

import kotlinx.serialization.Serializable

@Serializable
data class SessionSuccess(
    val id: String,
    val user_id: String,
    val name: String,
    val api_key: String,
    val pending_events: List<@Serializable(with = SocketEventSerializer::class) SocketEvent>? = null
): CSEvent
