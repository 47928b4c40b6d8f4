package datetime

import java.time.Instant
import java.time.OffsetDateTime

/**
 * A point in time read from an ISO-8601 text with an offset (e.g. "2024-01-01T10:00:00.000Z").
 */
class Timestamp private constructor(private val instant: Instant) : Comparable<Timestamp> {

    override fun compareTo(other: Timestamp): Int = instant.compareTo(other.instant)

    override fun equals(other: Any?) = other is Timestamp && other.instant == instant

    override fun hashCode() = instant.hashCode()

    override fun toString() = instant.toString()

    companion object {
        fun parse(text: String) = Timestamp(OffsetDateTime.parse(text).toInstant())

        /**
         * Earlier than any parsed timestamp.
         */
        fun earliest() = Timestamp(Instant.MIN)
    }
}
