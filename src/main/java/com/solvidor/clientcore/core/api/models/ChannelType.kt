package com.solvidor.clientcore.core.api.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The type of a member's channel, as the JSON names it ("app", "phone"...).
 */
@Serializable
enum class ChannelType {
    @SerialName("app") APP,
    @SerialName("phone") PHONE,
    @SerialName("pstn") PSTN,
    @SerialName("sip") SIP,
    @SerialName("vbc") VBC,
    @SerialName("websocket") WEBSOCKET,
    @SerialName("sms") SMS,
    @SerialName("mms") MMS,
    @SerialName("whatsapp") WHATSAPP,
    @SerialName("viber") VIBER,
    @SerialName("messenger") MESSENGER
}
