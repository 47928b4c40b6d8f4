package com.solvidor.clientcore.core.actions

import com.solvidor.clientcore.redux.Actionable

/**
 * An action on the media of one call leg.
 *
 * @property id The id of the media (the leg id).
 */
interface MediaEvent : Actionable {
    val id: String
}
