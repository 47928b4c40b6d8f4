/*
 * Three variance kinds, whose declaration order FragmentsTest maps onto KVariance INV, IN and OUT.
 */
package variance

enum class TypeVariance {
    INVARIANT,
    IN_VARIANCE,
    OUT_VARIANCE,
}
