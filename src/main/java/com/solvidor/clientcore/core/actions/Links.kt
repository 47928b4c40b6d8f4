/*
 * Holds string-to-string link entries, serialized under the JSON key self.
 */
package com.solvidor.clientcore.core.actions

import kotlinx.serialization.Serializable

@Serializable
data class Links(
    val self: Map<String, String>,
)
