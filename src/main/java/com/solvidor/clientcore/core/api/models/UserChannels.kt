package com.solvidor.clientcore.core.api.models

import kotlinx.serialization.Serializable

/**
 * A data class representing user channels.
 *
 * @property app List of App channels.
 * @property phone List of phone channels.
 * @property pstn List of Public Switched Telephone Network (PSTN) channels.
 * @property sip List of Session Initiation Protocol (SIP) channels.
 * @property vbc List of VBC channels.
 * @property websocket List of WebSocket channels.
 */
@Serializable
data class UserChannels(
    val app: List<Channel>? = null,
    val phone: List<Channel>? = null,
    val pstn: List<Channel>? = null,
    val sip: List<Channel>? = null,
    val vbc: List<Channel>? = null,
    val websocket: List<Channel>? = null,
    val sms: List<Channel>? = null,
    val mms: List<Channel>? = null,
    val whatsapp: List<Channel>? = null,
    val viber: List<Channel>? = null,
    val messenger: List<Channel>? = null
) {
    /**
     * Checks if the [UserChannels] is empty.
     *
     * @return True if the [UserChannels] is empty, false otherwise.
     */
    internal val isEmpty: Boolean
        get() = this == UserChannels()
}
