/*
 * Field-less response that DeleteEmergencyCallRequest returns after a successful decode.
 */
package com.solvidor.clientcore.core.actions

import kotlinx.serialization.Serializable

@Serializable
internal class DeleteEmergencyCallResponse : ApiResponse
