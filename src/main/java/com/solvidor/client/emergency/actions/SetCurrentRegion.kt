/*
 * Wraps a CurrentRegion from the reducers package as an EmergencyConfigEvent.
 */
package com.solvidor.client.emergency.actions

import com.solvidor.client.emergency.reducers.CurrentRegion

data class SetCurrentRegion(val region: CurrentRegion) : EmergencyConfigEvent
