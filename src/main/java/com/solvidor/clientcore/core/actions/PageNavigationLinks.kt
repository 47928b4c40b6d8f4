/*
 * Holds optional next and previous page links; a link missing from the input decodes as null.
 */
package com.solvidor.clientcore.core.actions

import kotlinx.serialization.Serializable

@Serializable
data class PageNavigationLinks(
    val next: PageNavigationLink? = null,
    val prev: PageNavigationLink? = null
) {
    @Serializable
    data class PageNavigationLink(val href: String)
}
