// Stand-in for the tiara analytics SDK's TrafficSource data object (not served by any
// registry): it keeps the fields its builder was given, in order.
package com.kakao.tiara.data

class TrafficSource private constructor(val fields: Map<String, Any?>) {
    class Builder {
        private val fields = LinkedHashMap<String, Any?>()
        fun source(value: String) = apply { fields["source"] = value }
        fun channel(value: String) = apply { fields["channel"] = value }
        fun `object`(value: String) = apply { fields["object"] = value }
        fun messageId(value: String) = apply { fields["messageId"] = value }
        fun build() = TrafficSource(LinkedHashMap(fields))
    }
}
