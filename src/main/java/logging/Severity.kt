package logging

/**
 * Log levels, lowest first. The names are matched by Severity.valueOf on the solvidor side.
 */
enum class Severity {
    Verbose,
    Debug,
    Info,
    Warn,
    Error,
    Assert,
}
