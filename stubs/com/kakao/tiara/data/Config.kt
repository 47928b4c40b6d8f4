// Stand-in for the tiara analytics SDK's Config data object (not served by any
// registry): it keeps the fields its builder was given, in order.
package com.kakao.tiara.data

class Config private constructor(val fields: Map<String, Any?>) {
    class Builder {
        private val fields = LinkedHashMap<String, Any?>()
        fun excludeCollection(value: ExcludeType) = apply { fields["excludeCollection"] = value }
        fun build() = Config(LinkedHashMap(fields))
    }
}
