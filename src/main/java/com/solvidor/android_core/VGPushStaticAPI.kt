package com.solvidor.android_core

/**
 * Classifies a push payload by plain substring matching, without parsing any JSON; a payload that
 * is null or lacks "nexmo" is UNKNOWN.
 */
interface VGPushStaticAPI {
    fun getPushNotificationType(dataString: String?): PushType {
        if (dataString == null) return PushType.UNKNOWN

        if (!dataString.contains("nexmo")) return PushType.UNKNOWN

        return when {
            // The cases are checked in order, so a payload that matches several event types gets
            // the first one; an invite that mentions "sdp" anywhere counts as an incoming call.
            dataString.contains(""""event_type":""" + "\"member:invited\"") -> when {
                dataString.contains("sdp") -> PushType.INCOMING_CALL
                else -> PushType.CONVERSATION_INVITE
            }
            dataString.contains(""""event_type":""" + "\"message\"") -> PushType.NEW_MESSAGE
            dataString.contains(""""event_type":""" + "\"custom:") -> PushType.CUSTOM
            else -> PushType.UNKNOWN
        }
    }
}
