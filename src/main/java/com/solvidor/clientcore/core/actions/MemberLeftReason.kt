/*
 * Serializable reason a member left, with code and text both defaulting to null.
 */
package com.solvidor.clientcore.core.actions

import kotlinx.serialization.Serializable

@Serializable
data class MemberLeftReason(
    val code: String? = null,
    val text: String? = null
)
