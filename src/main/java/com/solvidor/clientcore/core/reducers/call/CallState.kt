package com.solvidor.clientcore.core.reducers.call

import com.solvidor.clientcore.core.reducers.IResourceMapReducer

/**
 * Calls by leg id, and the leg id of each conversation a call is known to be in.
 */
internal data class CallState(
    val calls: MutableMap<String, Call> = mutableMapOf(),
    val conversationIdToCallId: MutableMap<String, String> = mutableMapOf(),
) : IResourceMapReducer<Call> {
    override var lastModified: String? = null

    override val items: MutableMap<String, Call>
        get() = calls

    override fun toString() = "CallState(calls=$calls, lastModified=$lastModified)"
}
