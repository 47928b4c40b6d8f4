package com.solvidor.android_core

/**
 * Configuration API of the clients.
 */
interface VGConfigAPI {
    /**
     * Applies the hosts and feature flags of [config] to the client.
     */
    fun setConfig(config: VGClientConfig)
}
