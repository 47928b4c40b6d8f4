package com.solvidor.clientcore.core.actions

import kotlinx.serialization.Serializable

/**
 * Body of audio:say:done; no field of it is read.
 */
@Serializable
class AudioSayDone : CSEvent
