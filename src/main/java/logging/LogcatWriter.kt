/*
 * Sends each log call to Android logcat at the priority matching its Severity. When a throwable is
 * given, its stack trace is printed as a second logcat entry with the same priority and tag.
 */
package logging

import android.util.Log

internal class LogcatWriter : LogWriter() {
    override fun log(severity: Severity, message: String, tag: String, throwable: Throwable?) {
        Log.println(severity.toLogcatPriority(), tag, message)
        if (throwable != null) {
            Log.println(severity.toLogcatPriority(), tag, throwable.stackTraceToString())
        }
    }

    /**
     * The when has no else branch, so it must cover every Severity value to compile.
     */
    fun Severity.toLogcatPriority(): Int {
        return when (this) {
            Severity.Verbose -> Log.VERBOSE
            Severity.Debug -> Log.DEBUG
            Severity.Info -> Log.INFO
            Severity.Warn -> Log.WARN
            Severity.Error -> Log.ERROR
            Severity.Assert -> Log.ASSERT
        }
    }
}
