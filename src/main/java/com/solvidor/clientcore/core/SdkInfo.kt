/*
 * Exposes the SDK version from BuildKonfig.releaseVersion.
 */
package com.solvidor.clientcore.core

import com.solvidor.clientcore.BuildKonfig

object SdkInfo {
    val version: String = BuildKonfig.releaseVersion
}
