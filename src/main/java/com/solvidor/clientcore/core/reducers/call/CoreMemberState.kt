package com.solvidor.clientcore.core.reducers.call

/**
 * Where the own member of a call or invite stands in its conversation.
 */
sealed class CoreMemberState {
    object None : CoreMemberState()

    /**
     * id is the knocker id of an outbound call not yet joined.
     */
    data class Knocking(val id: String) : CoreMemberState()

    data class Joined(
        override val cid: String,
        val mid: String,
        override val conversationName: String? = null,
    ) : CoreMemberState(), CoreMemberStateWithCid

    /**
     * reason is the code the leave carried; kickReceived tells that the own kick request was
     * answered before the leave, i.e. the member was rejected locally.
     */
    data class Left(
        override val cid: String,
        val mid: String,
        val reason: String? = null,
        val kickReceived: Boolean = false,
    ) : CoreMemberState(), CoreMemberStateWithCid {
        override val conversationName: String? get() = null
        val reasonCode: String? get() = reason
        val localReject: Boolean get() = kickReceived
    }
}
