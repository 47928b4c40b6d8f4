package com.solvidor.clientcore.core.actions

/**
 * Marker for the body of a socket event.
 */
interface CSEvent
