package logging

object SeverityDefaults {
    /**
     * Lowest level, so nothing is dropped until a writer filters.
     */
    @JvmStatic
    fun minSeverity(): Severity = Severity.Verbose
}
