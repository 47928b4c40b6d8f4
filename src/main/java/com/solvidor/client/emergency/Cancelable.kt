package com.solvidor.client.emergency

/**
 * Handle to scheduled work; cancel() stops it if it has not run yet.
 */
interface Cancelable {
    fun cancel()
}
