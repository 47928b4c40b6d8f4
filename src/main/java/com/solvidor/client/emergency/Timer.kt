package com.solvidor.client.emergency

/**
 * Timer implementation used by sdk to perform queued actions.
 */
interface Timer {
    /**
     * Executes a callback after specific interval of time
     *
     * @param delayMillis time delay in milliseconds to execute this action
     * @param block callback to be executed after the scheduled delay
     */
    fun runWithDelay(delayMillis: Long, block: () -> Unit)
}
