/*
 * ClientConfig.config builds hosts from the lowercased name, so EU gives eu.
 */
package com.solvidor.clientcore.core.api

enum class ClientConfigRegion {
    AP,
    EU,
    US
}
