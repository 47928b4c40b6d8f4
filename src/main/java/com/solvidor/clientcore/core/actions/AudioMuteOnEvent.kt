/*
 * Serializable socket event carrying an AudioMuteBody with id, cid and type; from may be absent
 * and then defaults to null.
 */
package com.solvidor.clientcore.core.actions

import kotlinx.serialization.Serializable

@Serializable
data class AudioMuteOnEvent(
    override val body: AudioMuteBody,
    override val id: Int,
    override val cid: String,
    override val from: String? = null,
    override val type: String
): SocketEvent
