package com.solvidor.clientcore.core.actions

import kotlinx.serialization.Serializable

/**
 * Represents a URL object with a single URL property.
 * @property url The URL string.
 */
@Serializable
internal data class UrlObject(val url: String)
