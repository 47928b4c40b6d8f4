package com.solvidor.client.emergency.actions

/**
 * Turns failover on and switches the emergency requests to the other region.
 */
class EnableFailover : EmergencyConfigEvent
