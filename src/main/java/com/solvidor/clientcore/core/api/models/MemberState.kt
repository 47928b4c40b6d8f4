/*
 * Membership states of a member, with UNKNOWN alongside invited, joined and left.
 */
package com.solvidor.clientcore.core.api.models

public enum class MemberState {
    INVITED,
    JOINED,
    LEFT,
    UNKNOWN
}
