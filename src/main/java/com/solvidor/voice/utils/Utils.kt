package com.solvidor.voice.utils

import java.io.Serializable
import java.util.Timer
import java.util.TimerTask

/**
 * An object containing the utility functions.
 */
internal object Utils {
    /**
     * A timer that runs a task repeatedly at a fixed rate.
     */
    data class ActiveTimer(
        var timer: Timer = Timer(),
        var timerTask: TimerTask? = null) {
        internal fun startTimer(task: () -> Unit, delay: Long = 0L, intervalMs: Long = 5000) {
            val newTask =
                object : TimerTask() {
                    override fun run() {
                        task()
                    }
                }
            // Only the latest task is kept. Earlier tasks keep running until stopTimer cancels the
            // whole timer.
            timerTask = newTask
            // The task runs on the Timer's own thread, first after delay and then every
            // intervalMs. With the defaults that is 0 s, 5 s, 10 s and so on. At fixed rate, late
            // runs are caught up.
            timer.scheduleAtFixedRate(newTask, delay, intervalMs)
        }
        internal fun stopTimer() {
            // A cancelled Timer cannot schedule again. startTimer will throw unless timer is first
            // replaced with a new Timer.
            timer.cancel()
            timerTask?.cancel()
        }
    }

    /**
     * A [Serializable] variant of [Pair], a container to store four values.
     */
    data class Quadruple<out A, out B, out C, out D>(
        val first: A,
        val second: B,
        val third: C,
        val fourth: D
    ) : Serializable {
        /**
         * This prints like Pair, for example "(1, 2, 3, 4)", instead of the data class form
         * "Quadruple(first=1, ...)".
         */
        override fun toString(): String = "($first, $second, $third, $fourth)"
    }
    /**
     * A [Serializable] variant of [Pair], a container to store five values.
     */
    data class Quintuple<out A, out B, out C, out D, out E>(
        val first: A,
        val second: B,
        val third: C,
        val fourth: D,
        val fifth: E
    ) : Serializable {
        override fun toString(): String = "($first, $second, $third, $fourth, $fifth)"
    }
}
