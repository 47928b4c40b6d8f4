/*
 * Holds a writer list and a severity state in volatile fields, and serves the list as a
 * LogWriterListProvider.
 */
package logging

internal class LogWriterConfig(logWriters: List<LogWriter>) : LogWriterListProvider {
    @Volatile
    var state: Severity = SeverityDefaults.minSeverity()

    @Volatile
    var logWriters: List<LogWriter> = logWriters

    override fun getLogWriterList(): List<LogWriter> {
        return logWriters
    }
}
