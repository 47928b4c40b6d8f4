/*
 * Socket event carrying an RTCTransfer body plus id, cid and type.
 */
package com.solvidor.clientcore.core.actions

import kotlinx.serialization.Serializable

/**
 * Decoding tolerates a missing from, which defaults to null.
 */
@Serializable
internal data class RTCTransferEvent(
    override val body: RTCTransfer,
    override val id: Int,
    override val cid: String,
    override val from: String? = null,
    override val type: String
) : SocketEvent
