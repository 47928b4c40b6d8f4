/*
 * Every operation except setVoiceListener returns nothing and reports its outcome through its
 * callback argument, not a return value.
 */
package com.solvidor.clientcore.core.api

import com.solvidor.clientcore.core.api.models.GetCallLegsParameters

/**
 * Call control for the calls and invites of the session.
 */
interface VoiceAPI {
    fun answerCall(callId: String, callback: VoidResponse)

    fun rejectCall(callId: String, callback: VoidResponse)

    fun hangupCall(callId: String, callback: VoidResponse)

    /**
     * This overload also carries an optional reason text and reason code; both may be null.
     */
    fun hangupCall(callId: String, reasonText: String?, reasonCode: String?, callback: VoidResponse)

    fun mute(callId: String, callback: VoidResponse)

    fun unmute(callId: String, callback: VoidResponse)

    fun enableEarmuff(callId: String, callback: VoidResponse)

    fun disableEarmuff(callId: String, callback: VoidResponse)

    fun enableNoiseSuppression(callId: String, callback: VoidResponse)

    fun disableNoiseSuppression(callId: String, callback: VoidResponse)

    fun sendDTMF(callId: String, digits: String, callback: VoidResponse)

    fun say(
        callId: String,
        text: String,
        level: Int,
        loop: Int,
        queue: Boolean,
        voiceName: String,
        ssml: Boolean,
        callback: VoidResponse
    )

    fun reconnectCall(callId: String, callback: VoidResponse)

    /**
     * parameters may be null, and the callback is a GetCallLegsResponse rather than a
     * VoidResponse.
     */
    fun getCallLegs(callId: String, parameters: GetCallLegsParameters?, callback: GetCallLegsResponse)

    /**
     * Looks a leg up by its own id, not by call id.
     */
    fun getLeg(legId: String, callback: GetLegResponse)

    /**
     * Overload without a context argument.
     */
    fun serverCall(callback: ServerCallResponse)

    /**
     * Places a call from the server; context is sent with the knock, its "to" entry names the
     * number to call.
     */
    fun serverCall(context: Map<String, Any>?, callback: ServerCallResponse)

    /**
     * The listener is nullable, so the signature allows passing null.
     */
    fun setVoiceListener(listener: VoiceClientListener?)
}
