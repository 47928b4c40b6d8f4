/*
 * One status entry with its date, deserializable from JSON as a CSEvent.
 */
package com.solvidor.clientcore.core.actions

import kotlinx.serialization.Serializable

@Serializable
data class LegStatusHistory (val status: String, val date: String): CSEvent
