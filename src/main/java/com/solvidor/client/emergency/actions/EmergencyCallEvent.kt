package com.solvidor.client.emergency.actions

import com.solvidor.clientcore.redux.Actionable

/**
 * Marks the actions handled by EmergencyCallReducer.
 */
interface EmergencyCallEvent : Actionable
