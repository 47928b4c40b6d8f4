/*
 * Serializable SocketEvent that carries an AudioDTMFBody; when decoding, a missing from field
 * defaults to null.
 */
package com.solvidor.clientcore.core.actions

import kotlinx.serialization.Serializable

@Serializable
data class AudioDTMFEvent(
    override val body: AudioDTMFBody,
    override val id: Int,
    override val cid: String,
    override val from: String? = null,
    override val type: String
): SocketEvent
