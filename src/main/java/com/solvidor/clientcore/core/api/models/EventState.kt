/*
 * Records when an event reached each delivery state and derives the current state as the one whose
 * parsed timestamp is latest.
 */
package com.solvidor.clientcore.core.api.models

import datetime.Timestamp

/**
 * current is computed once at construction and, since it is declared in the body, is left out of
 * equals, hashCode, copy and toString; the NONE entry at the earliest timestamp keeps the list
 * non-empty, so reduce never throws and returns NONE when every field is null.
 */
data class EventState(
    val seen: String? = null,
    val delivered: String? = null,
    val submitted: String? = null,
    val rejected: String? = null,
    val undeliverable: String? = null,
) {
    // The state with the latest timestamp wins; on a tie the later entry wins
    val current = listOfNotNull(
        seen?.let { EventStateType.SEEN to Timestamp.parse(it) },
        delivered?.let { EventStateType.DELIVERED to Timestamp.parse(it) },
        submitted?.let { EventStateType.SUBMITTED to Timestamp.parse(it) },
        rejected?.let { EventStateType.REJECTED to Timestamp.parse(it) },
        undeliverable?.let { EventStateType.UNDELIVERABLE to Timestamp.parse(it) },
        EventStateType.NONE to Timestamp.earliest()
    ).reduce { r, e -> if(r.second.compareTo(e.second) > 0) r else e }.first
}
