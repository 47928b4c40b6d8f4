/*
 * Tests that Logger hands each entry to every configured LogWriter whose isLoggable accepts that
 * severity, and that the default Logger writes to logcat. Under Robolectric, logcat output is read
 * back through ShadowLog.
 */
package logging

import android.app.Application
import android.util.Log
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LoggingTest {
    /**
     * Writer that keeps formatted lines in memory and accepts only severities that compare at or
     * above min.
     */
    private class ListWriter(private val min: Severity) : LogWriter() {
        val lines = mutableListOf<String>()
        override fun isLoggable(severity: Severity) = severity >= min
        override fun log(severity: Severity, message: String, tag: String, throwable: Throwable?) {
            lines += "$severity/$tag: $message"
        }
    }

    @Test
    fun eachWriterGetsOnlyTheSeveritiesItAccepts() {
        // Starts at the default minimum, which must not be above Debug, because the Debug line is
        // expected to be recorded here.
        val all = ListWriter(SeverityDefaults.minSeverity())
        val warnings = ListWriter(Severity.Warn)
        val logger = Logger(object : LoggerConfig {
            override val logWriterList = listOf<LogWriter>(all, warnings)
        })

        logger.log(Severity.Debug, "T", null, "connecting")
        logger.log(Severity.Error, "T", null, "failed")

        assertEquals(listOf("Debug/T: connecting", "Error/T: failed"), all.lines)
        // The Warn-level writer drops the Debug entry and keeps only the Error one.
        assertEquals(listOf("Error/T: failed"), warnings.lines)
    }

    @Test
    fun defaultLoggerWritesToLogcatWithTheStackTraceAsSecondEntry() {
        Logger.log(Severity.Warn, "kride", IllegalStateException("boom"), "went wrong")

        val logs = ShadowLog.getLogsForTag("kride")
        // Two Warn entries: the message first, then the throwable's stack trace text as a separate
        // entry.
        assertEquals(listOf(Log.WARN, Log.WARN), logs.map { it.type })
        assertEquals("went wrong", logs[0].msg)
        assertTrue(logs[1].msg.startsWith("java.lang.IllegalStateException: boom"))
    }
}
