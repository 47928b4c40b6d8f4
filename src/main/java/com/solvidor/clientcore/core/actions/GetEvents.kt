/*
 * Serializable response holding one conversation's events, each element read through
 * SocketEventSerializer, with start and end bounds.
 */
package com.solvidor.clientcore.core.actions

import kotlinx.serialization.Serializable

@Serializable
class GetEvents(
    val cid: String,
    val events: List<@Serializable(with = SocketEventSerializer::class) SocketEvent>,
    val start: Int,
    val end: Int
) : ApiResponse
