/*
 * Serializable ApiResponse holding the integer id returned after sending DTMF digits.
 */
package com.solvidor.clientcore.core.actions

import kotlinx.serialization.Serializable

@Serializable
internal data class LegDTMF(val id: Int) : ApiResponse
