package com.solvidor.clientcore.core.api

import com.solvidor.clientcore.core.actions.RTCHangup

/**
 * The RTCEventListener provides the events associated with audio and call actions
 */
interface RTCEventListener {
    /**
     * A callback that will trigger any time an RTC hangup action has been made
     *
     * @param conversationId The RTC conversation where the hangup has occurred
     * @param legId The leg (call) where the hangup has occurred
     * @param hangup Details about the hangup that has occurred
     */
    fun onRTCHangup(conversationId: String, legId: String?, hangup: RTCHangup) {}

    /**
     * A callback that will trigger with the leg status of a remote user
     */
    fun onLegStatusUpdate(conversationId: String?, legId: String, fromUserId: String, status: String) {}

    /**
     * A callback that will only trigger any time an RTC answer action has been made
     * Use this when you need to know you have answered a call, it does not signal
     * media has been established or completed.
     */
    fun onRTCAnswer() {}

    /**
     * A callback that will only trigger any time an RTC answer is processed by the system
     * Use this when you need to know if media has been established on a call, and the call
     * is completed and active.
     */
    fun onRTCAnswered() {}

    /**
     * Utility callback that will trigger when a given leg has been transferred to another
     */
    fun onRTCTransfer(conversationId: String, legId: String) {}
}
