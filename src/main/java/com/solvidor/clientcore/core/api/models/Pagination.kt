package com.solvidor.clientcore.core.api.models

import com.solvidor.clientcore.utils.getQueryParameter

/**
 * Extracts the `cursor` query parameter from a pagination URL.
 *
 * @return The cursor value as a String, or null if not found.
 */
fun String.getCursor(): String? = getQueryParameter("cursor")
