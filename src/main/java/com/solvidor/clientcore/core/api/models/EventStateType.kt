/*
 * States EventState can report as current, with NONE when no state is set.
 */
package com.solvidor.clientcore.core.api.models

enum class EventStateType {
    SEEN, DELIVERED, SUBMITTED, REJECTED, UNDELIVERABLE, NONE
}
