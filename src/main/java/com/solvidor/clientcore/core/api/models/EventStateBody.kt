package com.solvidor.clientcore.core.api.models

/**
 * Names the event that a state event (seen, delivered, deleted...) refers to.
 */
data class EventStateBody(val eventID: Int)
