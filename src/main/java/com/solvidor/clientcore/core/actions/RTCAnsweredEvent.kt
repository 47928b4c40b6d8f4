/*
 * Socket event carrying an RTCAnswered body, serialized with kotlinx.
 */
package com.solvidor.clientcore.core.actions

import kotlinx.serialization.Serializable

/**
 * Input may omit from, which then defaults to null.
 */
@Serializable
internal data class RTCAnsweredEvent(
    override val body: RTCAnswered,
    override val id: Int,
    override val cid: String,
    override val from: String? = null,
    override val type: String
) : SocketEvent
