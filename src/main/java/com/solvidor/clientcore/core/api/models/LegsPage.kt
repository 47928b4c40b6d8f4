/*
 * A page of legs with cursors to the neighbouring pages.
 */
package com.solvidor.clientcore.core.api.models

data class LegsPage(
    val legs: List<Leg>,
    override val previousCursor: String? = null,
    override val nextCursor: String? = null
) : Page
