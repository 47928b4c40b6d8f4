/*
 * Media event whose only data is the overridden id.
 */
package com.solvidor.clientcore.core.actions

internal data class Unmute(override val id: String) : MediaEvent
