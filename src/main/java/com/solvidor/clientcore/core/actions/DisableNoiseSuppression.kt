/*
 * A MediaEvent whose only data is its id, which also drives equality.
 */
package com.solvidor.clientcore.core.actions

public data class DisableNoiseSuppression(
    override val id: String
) : MediaEvent
