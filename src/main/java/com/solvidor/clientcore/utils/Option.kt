package com.solvidor.clientcore.utils

import com.solvidor.clientcore.core.actions.OptionSerializer
import com.solvidor.clientcore.core.api.errors.SolvidorError
import com.solvidor.clientcore.core.api.errors.SolvidorErrorType
import kotlinx.serialization.Serializable

/**
 * Encoding and decoding go through OptionSerializer, not the generated serializer.
 */
@Serializable(with = OptionSerializer::class)
sealed class Option<T> {
    /**
     * None is a class, so each None() is a new instance. Equality comes from the equals override,
     * which treats every None as equal whatever T is.
     */
    class None<T> : Option<T>()
    /**
     * Some(null) is a valid value, distinct from None. of() never builds it, but mapNotNull can.
     */
    data class Some<T>(val value: T) : Option<T>()

    //region Builders:
    companion object {
        /**
         * Creates a `Some` if the provided value is not null, otherwise a `None`.
         *
         * @param value the value to wrap in an `Option`
         * @param T the type of the wrapped value
         * @return `Some` containing the value or `None` if it is null
         */
        fun <T> of(value: T?): Option<T> = if (value == null) None() else Some(value)
    }
    //endregion

    //region Unwrap
    /**
     * A method to unwrap the value. THROWS if `None`.
     *
     * @return The value as type [T].
     * @throws SolvidorError (SolvidorErrorType.INTERNAL_ERROR)
     */
    fun unwrap(): T = when (this) {
        is None -> throw SolvidorError(SolvidorErrorType.INTERNAL_ERROR, message = "Called unwrap on None")
        is Some -> value
    }

    /**
     * Returns `default` if `this is None`, otherwise the value wrapped in `this`.
     *
     * @param default The fallback value.
     * @return The wrapped value or `default`.
     */
    fun unwrapOr(default: T): T = when (this) {
        is None -> default
        is Some -> value
    }

    /**
     * @return The wrapped value, or `null` if `this is None`.
     */
    fun orNull(): T? = when (this) {
        is None -> null
        is Some -> value
    }

    //endregion

    //region Mapping
    /**
     * Returns `default` if `this is None`, otherwise the result of `f()` on the wrapped value.
     *
     * @param f The mapping function.
     * @return Mapped result or `default` if `None`.
     */
    fun <R> mapOr(
        default: R,
        f: (T) -> R
    ): R {
        // default is evaluated by the caller even when this is Some. Use mapOrElse when the
        // fallback is costly.
        return when (this) {
            is None -> default
            is Some -> f(value)
        }
    }

    /**
     * Returns the result of `default()` if `this is None`, otherwise the result of `f()` on the wrapped value.
     *
     * @param default The function providing the fallback value.
     * @param f The mapping function.
     * @return Mapped result or the fallback value if `None`.
     */
    fun <R> mapOrElse(
        default: () -> R,
        f: (T) -> R
    ): R {
        // default() runs only on None, and f runs only on Some.
        return when (this) {
            is None -> default()
            is Some -> f(value)
        }
    }

    /**
     * Returns `None` if `this is None`, otherwise `Some` of the result of `f()` on the wrapped value.
     *
     * @param f The mapping function.
     * @return Mapped result wrapped in `Some`, or `None`.
     */
    fun <R> map(f: (T) -> R): Option<R> = when (this) {
        is None -> None()
        is Some -> Some(f(value))
    }

    /**
     * Returns `None` if `this is None`, `Some(null)` if the wrapped value is `null`,
     * otherwise `Some` of the result of `f()` on the wrapped value.
     *
     * @param f The mapping function.
     * @return Mapped result wrapped in `Some`, or `None`.
     */
    fun <R> mapNotNull(f: (T) -> R): Option<R?> = when (this) {
        is None -> None()
        is Some -> if (value != null) Some(f(value)) else null.some()
    }
    //endregion

    //region Labels
    /**
     * @param other
     * @return `true` if both are `None`, or both are `Some` with equal wrapped values.
     */
    override fun equals(other: Any?): Boolean {
        // Type arguments are erased, so None<Int> equals None<String>. Some(null) never equals
        // None.
        return when(this) {
            is None -> other is None<*>
            is Some -> other is Some<*> && other.value == value
        }
    }

    /**
     * Kept consistent with equals. Every None hashes to 0, and Some(null) also hashes to 0, which
     * is allowed since they are unequal.
     */
    override fun hashCode(): Int {
        return when (this) {
            is None -> 0
            is Some -> value?.hashCode() ?: 0
        }
    }

    /**
     * @param value
     * @return `true` if `this` is a `Some` and the underlying property matches the specified value.
     */
    fun <R> contains(value: R): Boolean {
        // Compares with == against a value of any type, so a mismatched type just returns false.
        // Some(null).contains(null) is true.
        return when (this) {
            is None -> false
            is Some -> this.value == value
        }
    }
    //endregion
}

internal fun <T> T.some(): Option<T> = Option.Some(this)

internal fun <T> none(): Option<T> = Option.None()
