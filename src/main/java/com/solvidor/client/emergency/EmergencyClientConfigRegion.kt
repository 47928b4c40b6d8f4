package com.solvidor.client.emergency

import com.solvidor.clientcore.core.api.ClientConfigRegion

/**
 * Each entry pairs a primary and a secondary Emergency URL, and entry names mirror
 * ClientConfigRegion one-to-one.
 */
enum class EmergencyClientConfigRegion(
    /**
     * Primary Emergency region URL
     */
    val emergencyPrimaryRegion: String,
    /**
     * Secondary Emergency region URL
     */
    val emergencySecondaryRegion: String
) {
    AP(
        emergencyPrimaryRegion = "https://api-ap-3.example",
        emergencySecondaryRegion = "https://api-ap-4.example"
    ),
    EU(
        emergencyPrimaryRegion = "https://api-eu-3.example",
        emergencySecondaryRegion = "https://api-eu-4.example"
    ),
    US(
        emergencyPrimaryRegion = "https://api-us-3.example",
        emergencySecondaryRegion = "https://api-us-4.example"
    );

    companion object {
        /**
         * Product region configuration used to generate [EmergencyClientConfig] instances.
         *
         * @param region [ClientConfigRegion] required to calculate Emergency primary and secondary regions
         */
        operator fun invoke(region: ClientConfigRegion): EmergencyClientConfigRegion {
            // There is no else branch, so a new ClientConfigRegion value will not compile here
            // until it is mapped.
            return when (region) {
                ClientConfigRegion.AP -> AP
                ClientConfigRegion.EU -> EU
                ClientConfigRegion.US -> US
            }
        }
    }
}
