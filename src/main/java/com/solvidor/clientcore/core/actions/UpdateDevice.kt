/*
 * Holds the device_type field decoded from a device update response.
 */
package com.solvidor.clientcore.core.actions

import kotlinx.serialization.Serializable

@Serializable
data class UpdateDevice(
    val device_type: String
) : ApiResponse
