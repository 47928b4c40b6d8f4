/*
 * Both fields are optional and default to null when missing from the JSON.
 */
package com.solvidor.clientcore.core.actions

import kotlinx.serialization.Serializable

@Serializable
public data class Embedded(
    val from_member: FromMember? = null,
    val from_user: FromUser? = null
)
