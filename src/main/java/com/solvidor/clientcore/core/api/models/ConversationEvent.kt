package com.solvidor.clientcore.core.api.models

/**
 * An event of a conversation, as the public API hands it to listeners.
 */
interface ConversationEvent
