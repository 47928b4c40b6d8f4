package logging

/**
 * Abstract class defining a target for log calls.
 */
abstract class LogWriter {
    /**
     * Accepts every severity by default; override to filter before log is called.
     */
    open fun isLoggable(severity: Severity): Boolean = true

    abstract fun log(severity: Severity, message: String, tag: String, throwable: Throwable?)
}
