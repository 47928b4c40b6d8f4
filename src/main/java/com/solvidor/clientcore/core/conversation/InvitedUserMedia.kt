package com.solvidor.clientcore.core.conversation

import kotlinx.serialization.Serializable

/**
 * Media offered to an invited member; an invite without enabled audio is not kept.
 */
@Serializable
data class InvitedUserMedia(
    val audio_settings: UserAudio? = null,
)
