package com.solvidor.client.emergency

import com.solvidor.clientcore.core.api.ClientConfig

/**
 * Configuration of the Emergency client.
 */
class EmergencyClientConfig private constructor(
    /**
     * Emergency primary region URL
     */
    val emergencyPrimaryRegion: String,
    /**
     * Emergency secondary region URL
     */
    val emergencySecondaryRegion: String,
    /**
     * Boolean flag indicating whether RTC Stats Telemetry is enabled.
     */
    val rtcStatsTelemetry: Boolean,
    /**
     * OS Family (android / iOS).
     */
    val osFamily: String,
    /**
     * OS Version.
     */
    val osRevision: String,
    /**
     * SDK Name.
     */
    val sdkName: String,
) {
    /**
     * The constructor is private, so instances come only from this invoke. It copies both URLs
     * from the chosen region and leaves telemetry on unless false is passed. Arguments are
     * positional and follow the constructor order, where rtcStatsTelemetry comes third rather than
     * last.
     */
    companion object {
        /**
         * Product region configuration
         *
         * @param region [EmergencyClientConfigRegion] providing the primary and secondary Emergency region
         * @param osFamily operating system name
         * @param osRevision operating system revision
         * @param sdkName SDK name
         * @param rtcStatsTelemetry boolean flag to enable the collection and transmission of Webrtc Call Stats
         */
        operator fun invoke(
            region: EmergencyClientConfigRegion,
            osFamily: String,
            osRevision: String,
            sdkName: String,
            rtcStatsTelemetry: Boolean = true,
        ) = System.getProperty(ClientConfig.SERVER_PROPERTY).let { server ->
            // The solvidor.server setting replaces both hosts; each region keeps its own path on that server.
            EmergencyClientConfig(
                server?.let { "$it/${region.name.lowercase()}-3" } ?: region.emergencyPrimaryRegion,
                server?.let { "$it/${region.name.lowercase()}-4" } ?: region.emergencySecondaryRegion,
                rtcStatsTelemetry,
                osFamily,
                osRevision,
                sdkName,
            )
        }
    }
}
