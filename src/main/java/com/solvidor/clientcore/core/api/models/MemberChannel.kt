/*
 * Serializable channel details for a member: a required type, plus from and to endpoints that
 * default to null.
 */
package com.solvidor.clientcore.core.api.models

import kotlinx.serialization.Serializable

@Serializable
public data class MemberChannel(
    val type: ChannelType,
    val from: Channel? = null,
    val to: Channel? = null
)
