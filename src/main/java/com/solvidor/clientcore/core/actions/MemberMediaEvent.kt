/*
 * Serializable SocketEvent whose body is a MemberMedia; from is the only field with a default
 * value (null), and _embedded is nullable.
 */
package com.solvidor.clientcore.core.actions

import kotlinx.serialization.Serializable

@Serializable
data class MemberMediaEvent(
    val _embedded: Embedded?,
    override val body: MemberMedia,
    override val id: Int,
    override val cid: String,
    override val from: String? = null,
    override val type: String
) : SocketEvent
