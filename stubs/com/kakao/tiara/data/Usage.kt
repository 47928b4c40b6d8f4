// Stand-in for the tiara analytics SDK's Usage data object (not served by any
// registry): it keeps the fields its builder was given, in order.
package com.kakao.tiara.data

class Usage private constructor(val fields: Map<String, Any?>) {
    class Builder {
        private val fields = LinkedHashMap<String, Any?>()
        fun duration(value: String) = apply { fields["duration"] = value }
        fun scrollPercent(value: String) = apply { fields["scrollPercent"] = value }
        fun scrollHeight(value: String) = apply { fields["scrollHeight"] = value }
        fun scrollTop(value: String) = apply { fields["scrollTop"] = value }
        fun scrollInnerHeight(value: String) = apply { fields["scrollInnerHeight"] = value }
        fun scrollBottom(value: String) = apply { fields["scrollBottom"] = value }
        fun build() = Usage(LinkedHashMap(fields))
    }
}
