/*
 * Serializable SocketEvent that carries no data; body defaults to Unit, the optional fields to
 * null, and only type must be supplied.
 */
package com.solvidor.clientcore.core.actions

import kotlinx.serialization.Serializable

@Serializable
internal data class SessionMaxOpenEvent(
    override val body: Unit = Unit,
    override val id: Int? = null,
    override val cid: String? = null,
    override val from: String? = null,
    override val type: String
): SocketEvent
