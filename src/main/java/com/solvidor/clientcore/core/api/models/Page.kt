package com.solvidor.clientcore.core.api.models

/**
 * A page of results; a cursor is null when there is no page that way.
 */
interface Page {
    val previousCursor: String?
    val nextCursor: String?
}
