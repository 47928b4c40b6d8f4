/*
 * Serializable SocketEvent whose body is a LegStatusUpdate, sent together with id, cid and type.
 * The from and _embedded fields default to null, so kotlinx.serialization can decode input that
 * omits them.
 */
package com.solvidor.clientcore.core.actions

import kotlinx.serialization.Serializable

@Serializable
internal class LegStatusUpdateEvent(
    override val body: LegStatusUpdate,
    override val id: Int?,
    override val cid: String?,
    override val from: String? = null,
    val _embedded: Embedded? = null,
    override val type: String
) : SocketEvent
