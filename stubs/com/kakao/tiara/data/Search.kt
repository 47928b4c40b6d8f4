// Stand-in for the tiara analytics SDK's Search data object (not served by any
// registry): it keeps the fields its builder was given, in order.
package com.kakao.tiara.data

class Search private constructor(val fields: Map<String, Any?>) {
    class Builder {
        private val fields = LinkedHashMap<String, Any?>()
        fun searchTerm(value: String) = apply { fields["searchTerm"] = value }
        fun searchType(value: String) = apply { fields["searchType"] = value }
        fun searchResultsNum(value: Int) = apply { fields["searchResultsNum"] = value }
        fun build() = Search(LinkedHashMap(fields))
    }
}
