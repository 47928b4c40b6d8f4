package com.solvidor.client.emergency.actions

/**
 * Turns failover off; the current region is kept.
 */
class DisableFailover : EmergencyConfigEvent
