/*
 * An ApiResponse that carries only an integer id and is decoded with kotlinx serialization.
 */
package com.solvidor.clientcore.core.actions

import kotlinx.serialization.Serializable

@Serializable
internal data class LegEarmuffEnable(
    val id: Int
): ApiResponse
