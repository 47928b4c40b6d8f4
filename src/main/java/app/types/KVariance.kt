/*
 * Enum with three values, INV, IN and OUT.
 */
package app.types

enum class KVariance {
    INV,
    IN,
    OUT,
}
