package com.solvidor.clientcore.core.actions

import kotlinx.serialization.Serializable

/**
 * Represents an event indicating that an audio say operation has completed.
 *
 * @see SocketEvent
 *
 * @property body The body of the event containing [AudioSayDone] content.
 * @property id The identifier for the event.
 * @property cid The cid of the event.
 * @property from The optional sender identifier for the event.
 * @property type The type of the event.
 */
@Serializable
internal data class AudioSayDoneEvent(
    override val body: AudioSayDone,
    override val id: Int,
    override val cid: String,
    override val from: String? = null,
    override val type: String
) : SocketEvent
