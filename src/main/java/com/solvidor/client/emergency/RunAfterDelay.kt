package com.solvidor.client.emergency

import java.util.TimerTask

internal fun runAfterDelay(delayMillis: Long, block: () -> Unit): Cancelable {
    // Each call creates a separate java.util.Timer with its own thread; it stops once the block
    // has run, or on cancel().
    val timer = java.util.Timer()
    val timerTask = object : TimerTask() {
        override fun run() {
            block()
            timer.cancel()
        }
    }
    timer.schedule(timerTask, delayMillis)
    return object : Cancelable {
        override fun cancel() {
            timerTask.cancel()
            timer.cancel()
        }
    }
}
