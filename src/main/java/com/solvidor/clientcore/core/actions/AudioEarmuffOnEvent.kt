/*
 * Socket event carrying an AudioEarmuffBody; kotlinx serialization treats `from` as optional and
 * sets it to null when it is missing.
 */
package com.solvidor.clientcore.core.actions

import kotlinx.serialization.Serializable

@Serializable
internal data class AudioEarmuffOnEvent(
    override val body: AudioEarmuffBody,
    override val id: Int,
    override val cid: String,
    override val from: String? = null,
    override val type: String
) : SocketEvent
