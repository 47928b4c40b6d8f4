package com.solvidor.clientcore.core.api.models

/**
 * Paging of a list request; a null value leaves the server's default.
 */
interface GetPageParameters {
    val order: PresentingOrder?
    val pageSize: Int?
    val cursor: String?
}
