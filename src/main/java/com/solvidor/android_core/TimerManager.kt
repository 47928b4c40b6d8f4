/*
 * Runs callbacks after a delay: all calls share one Timer thread, which hands each due callback to
 * the executor to run there.
 */
package com.solvidor.android_core

import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.ExecutorService

internal class TimerManager(private val executor: ExecutorService) {
    private val timer = Timer()
    fun startTimer(milliseconds: Number, callback: () -> Unit) {
        timer.schedule(object: TimerTask() {
            override fun run() { executor.submit { callback() } }
        }, milliseconds.toLong())
    }
}
