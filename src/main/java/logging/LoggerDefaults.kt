/*
 * Builds the default logger configuration, making a new LoggerConfig on each call.
 */
package logging

object LoggerDefaults {
    /**
     * Writes to logcat only.
     */
    @JvmStatic
    fun config(): LoggerConfig = object : LoggerConfig {
        override val logWriterList: List<LogWriter> = listOf(LogcatWriter())
    }
}
