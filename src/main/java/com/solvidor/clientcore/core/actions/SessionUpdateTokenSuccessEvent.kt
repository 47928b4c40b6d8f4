/*
 * Event selected for type session:update-token:success; only type is required, and body defaults
 * to Unit.
 */
package com.solvidor.clientcore.core.actions

import kotlinx.serialization.Serializable

@Serializable
data class SessionUpdateTokenSuccessEvent(
    override val body: Unit = Unit,
    override val id: Int? = null,
    override val cid: String? = null,
    override val from: String? = null,
    override val type: String,
) : SocketEvent
