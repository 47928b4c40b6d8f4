/*
 * Media event that carries nothing beyond the id it targets.
 */
package com.solvidor.clientcore.core.actions

data class MediaDisable(override val id: String): MediaEvent
