/*
 * Exposes a fixed release version string to code within this module.
 */
package com.solvidor.clientcore

internal object BuildKonfig {
    val releaseVersion: String = "2.3.0-dev"
}
