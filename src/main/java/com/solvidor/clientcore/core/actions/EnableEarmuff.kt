/*
 * A media event that asks for earmuff to be enabled and carries only an id.
 */
package com.solvidor.clientcore.core.actions

internal data class EnableEarmuff(override val id: String) : MediaEvent
