/*
 * Serializable location value with string coordinates and an optional name and address, buildable
 * straight from a message location event's location.
 */
package com.solvidor.clientcore.core.actions

import com.solvidor.clientcore.core.api.models.MessageLocationEvent
import kotlinx.serialization.Serializable

@Serializable
data class LocationObject(
    val longitude: String,
    val latitude: String,
    val name: String? = null,
    val address: String? = null
) {
    companion object {
        /**
         * Lets callers write LocationObject(location), copying all four fields across unchanged.
         */
        operator fun invoke(location: MessageLocationEvent.Location) = LocationObject(
            longitude = location.longitude,
            latitude = location.latitude,
            name = location.name,
            address = location.address
        )
    }
}
