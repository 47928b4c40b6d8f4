package com.solvidor.client.emergency

/**
 * Implementation of [Timer] based on java timer.
 */
class TimerImpl: Timer {
    override fun runWithDelay(delayMillis: Long, block: () -> Unit) {
        // The returned Cancelable is dropped, so delays scheduled here cannot be cancelled.
        runAfterDelay(delayMillis, block)
    }
}
