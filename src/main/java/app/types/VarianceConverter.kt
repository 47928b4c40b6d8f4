@file:JvmName("VarianceConverter")

package app.types

import variance.TypeVariance

/**
 * 타입 매개변수의 variance 값을 KVariance 값으로 변환합니다.
 */
fun TypeVariance.toKotlinVariance(): KVariance {
    // Exhaustive with no else branch, so adding a TypeVariance entry breaks compilation here.
    return when (this) {
        TypeVariance.INVARIANT -> KVariance.INV
        TypeVariance.IN_VARIANCE -> KVariance.IN
        TypeVariance.OUT_VARIANCE -> KVariance.OUT
    }
}
