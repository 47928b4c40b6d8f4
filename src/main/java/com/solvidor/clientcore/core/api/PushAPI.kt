package com.solvidor.clientcore.core.api

import com.solvidor.clientcore.core.api.errors.SolvidorError

/**
 * The push API is the main interface for managing the push token state
 * and processing push invites
 */
interface PushAPI {
    /**
     * A method that can be invoked when an incoming call is received
     * @param invite The incoming callInvite.
     * @param sessionCheck A callback invoked with a session confirmation flag
     */
    fun processPushCallInvite(
        invite: PushInvite,
        sessionCheck: ((session: Boolean) -> Unit)?
    )

    /**
     * A method that can be invoked when an incoming call is received
     * @param invite The incoming callInvite
     */
    fun processPushCallInvite(invite: PushInvite)

    /**
     * Parse a string intended for a call invite
     * @param data The incoming raw data as a string
     */
    @Throws(SolvidorError::class)
    fun parsePushCallInvite(data: String): PushInvite?

    /**
     * Method to parse a conversation event input
     *
     * @param data The incoming raw data as a string
     */
    fun parsePushConversationEvent(data: String): com.solvidor.clientcore.core.api.models.ConversationEvent?


    /**
     * This function is used to register the device's push tokens for incoming calls.
     * You should call this after the user is logged in.
     * Calls callback with an error in case no usable push token is given or the request fails.
     *
     * @param deviceId: A unique identifier of the device, can be an IDFV.
     * @param deviceType: The platform you wish to register, currently it can be ios or android
     * @param pushToken: Push token for the standard push require to display the incoming notifications. Can be empty
     * in case you only provide VoIP token.
     * @param bundleId: bundle id of the app required for APNS
     * @param isSandbox: Flagging whether the application is dev (sandbox = true) or production (everything else)
     * @param voipToken: Push token for the VoIP push require to display the incoming calls
     */
    fun registerDevicePushToken(
        deviceId: String,
        deviceType: String,
        pushToken: String?,
        bundleId: String?,
        isSandbox: Boolean?,
        voipToken: String?,
        callback: (Exception?, String?) -> Unit
    )

    /**
     * This function is used to unregister a device id associated with user from receiving incoming calls.
     *
     * @param deviceId: Unique id of the device to unregister
     * @param callback success if the operation was successful, error otherwise
     */
    fun unregisterDevicePushToken(deviceId: String, callback: (Exception?) -> Unit)
}
