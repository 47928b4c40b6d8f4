package com.solvidor.client.emergency.actions

import com.solvidor.clientcore.redux.Actionable

/**
 * Marks the actions handled by EmergencyConfigReducer. Sealed, so the reducer's when lists them all.
 */
sealed interface EmergencyConfigEvent : Actionable
