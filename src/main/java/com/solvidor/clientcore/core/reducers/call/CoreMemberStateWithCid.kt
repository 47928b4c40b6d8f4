package com.solvidor.clientcore.core.reducers.call

/**
 * A member state that knows its conversation.
 */
interface CoreMemberStateWithCid {
    val cid: String
    val conversationName: String?
}
