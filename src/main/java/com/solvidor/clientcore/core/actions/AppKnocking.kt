/*
 * Serializable API response that carries only an id.
 */
package com.solvidor.clientcore.core.actions

import kotlinx.serialization.Serializable

@Serializable
class AppKnocking (val id: String) : ApiResponse
