/*
 * One page of members, with optional previous and next cursors that the Page interface requires.
 */
package com.solvidor.clientcore.core.api.models

data class MembersPage(
    val members: List<Member>,
    override val previousCursor: String? = null,
    override val nextCursor: String? = null,
) : Page
