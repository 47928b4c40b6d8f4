/*
 * Passes each log call to every writer in the config's list whose isLoggable accepts the severity.
 * The companion object serves as a ready default instance.
 */
package logging

open class Logger(
    val config: LoggerConfig,
    private val tag: String = "Kermit",
) {
    fun log(severity: Severity, tag: String, e: Throwable?, message: String) {
        for (writer in config.logWriterList) {
            if (writer.isLoggable(severity)) {
                writer.log(severity, message, tag, e)
            }
        }
    }

    companion object Default : Logger(LoggerDefaults.config())
}
