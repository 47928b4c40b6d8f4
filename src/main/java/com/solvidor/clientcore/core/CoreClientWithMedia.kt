package com.solvidor.clientcore.core

import com.solvidor.clientcore.core.api.VoiceAPI

/**
 * A core client that also controls calls.
 */
interface CoreClientWithMedia : CoreClient, VoiceAPI
