package com.solvidor.clientcore.core.api

import com.solvidor.clientcore.utils.CustomExportEnum

/**
 * Enum representing the possible reasons for the cancellation of a call invite.
 *
 * These reasons can be passed back in the [VoiceClientListener.onCallInviteCancel]
 * callback.
 *
 * @property AnsweredElsewhere User has answered the call on an alternative device.
 * @property RejectedElsewhere The call was rejected on another device associated with the user.
 * @property RemoteCancel Call party has cancelled the call invitation.
 * @property RemoteTimeout Call party has not answered in a sufficient time resulting in the notification expiring.
 */
@CustomExportEnum
enum class VoiceInviteCancelReason {
    /**
     * Delivered through VoiceClientListener.onCallInviteCancel, whose reason parameter is
     * nullable, so handlers must also cope with no reason at all.
     */
    AnsweredElsewhere,
    RejectedElsewhere,
    RemoteCancel,
    RemoteTimeout
}
