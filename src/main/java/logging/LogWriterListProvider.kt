/*
 * Supplies the list of log writers that logging should use.
 */
package logging

interface LogWriterListProvider {
    fun getLogWriterList(): List<LogWriter>
}
