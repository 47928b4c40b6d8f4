/*
 * Holds a string id; only code in this module can construct it.
 */
package com.solvidor.clientcore.core.api.models

public data class VoiceLeg internal constructor(val id: String)
