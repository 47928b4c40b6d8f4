/*
 * Socket event wrapping an RTCAnswer, where cid is required and id and from default to null if
 * absent.
 */
package com.solvidor.clientcore.core.actions

import kotlinx.serialization.Serializable

@Serializable
internal data class RTCAnswerEvent(
    override val body: RTCAnswer,
    override val id: Int? = null,
    override val cid: String,
    override val from: String? = null,
    override val type: String
) : SocketEvent
