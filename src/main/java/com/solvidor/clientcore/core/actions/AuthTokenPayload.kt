/*
 * Serializable holder whose property name becomes the JSON key application_id.
 */
package com.solvidor.clientcore.core.actions

import kotlinx.serialization.Serializable

@Serializable
data class AuthTokenPayload(val application_id: String)
