/*
 * Receives DTMF, earmuff and mute updates for a conversation's legs; each callback defaults to
 * doing nothing, so implementers override only those they need.
 */
package com.solvidor.clientcore.core.api

interface AudioEventListener {
    /**
     * Unlike the earmuff and mute callbacks, legId may be null here.
     */
    fun onAudioDTMFUpdate(conversationId: String, legId: String?, digits: String) {}
    fun onAudioEarmuffUpdate(conversationId: String, legId: String, earmuffStatus: Boolean) {}
    fun onAudioMuteUpdate(conversationId: String, legId: String, isMuted: Boolean) {}
}
