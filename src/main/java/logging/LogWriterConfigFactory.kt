/*
 * Builds a LogWriterConfig behind the provider interface and exposes a shared lock object.
 */
package logging

object LogWriterConfigFactory {
    @JvmField
    val lock = Any()

    @JvmStatic
    fun create(logWriters: List<LogWriter>): LogWriterListProvider {
        return LogWriterConfig(logWriters)
    }
}
