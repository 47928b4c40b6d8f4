package com.solvidor.clientcore.core.api

/**
 * The EventListener allows hook for many Solvidor Client Core state and events (respective
 * to the underlying SDK function)
 */
interface EventListener: SessionEventListener, RTCEventListener, AudioEventListener, ConversationEventListener {}
