/*
 * A MediaEvent that holds only its id, so equality compares that id.
 */
package com.solvidor.clientcore.core.actions

public data class DisableEarmuff(override val id: String) : MediaEvent
