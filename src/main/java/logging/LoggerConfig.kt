/*
 * A logging configuration, described by the log writers it holds.
 */
package logging

interface LoggerConfig {
    val logWriterList: List<LogWriter>
}
