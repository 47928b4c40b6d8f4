package com.solvidor.clientcore.core.actions

import kotlinx.serialization.Serializable

/**
 * @suppress
 */
@Serializable
internal data class MemberJoin(val id: String) : ApiResponse
