/*
 * The user id and display name that an Active session carries.
 */
package com.solvidor.clientcore.core.reducers

data class SessionUser(val id: String, val name: String)
