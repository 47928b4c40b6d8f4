/*
 * Result of a member removal, holding conversation cid and member mid.
 */
package com.solvidor.clientcore.core.actions

internal class MemberLeft(val cid: String, val mid: String): ApiResponse
