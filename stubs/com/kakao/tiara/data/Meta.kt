// Stand-in for the tiara analytics SDK's Meta data object (not served by any
// registry): it keeps the fields its builder was given, in order.
package com.kakao.tiara.data

class Meta private constructor(val fields: Map<String, Any?>) {
    class Builder {
        private val fields = LinkedHashMap<String, Any?>()
        fun id(value: String) = apply { fields["id"] = value }
        fun type(value: String) = apply { fields["type"] = value }
        fun name(value: String) = apply { fields["name"] = value }
        fun category(value: String) = apply { fields["category"] = value }
        fun categoryId(value: String) = apply { fields["categoryId"] = value }
        fun subcategory(value: String) = apply { fields["subcategory"] = value }
        fun subcategoryId(value: String) = apply { fields["subcategoryId"] = value }
        fun provider(value: String) = apply { fields["provider"] = value }
        fun providerId(value: String) = apply { fields["providerId"] = value }
        fun providerType(value: String) = apply { fields["providerType"] = value }
        fun author(value: String) = apply { fields["author"] = value }
        fun authorId(value: String) = apply { fields["authorId"] = value }
        fun series(value: String) = apply { fields["series"] = value }
        fun seriesId(value: String) = apply { fields["seriesId"] = value }
        fun image(value: String) = apply { fields["image"] = value }
        fun plink(value: String) = apply { fields["plink"] = value }
        fun tags(value: String) = apply { fields["tags"] = value }
        fun contentType(value: String) = apply { fields["contentType"] = value }
        fun ecommerceYn(value: Boolean) = apply { fields["ecommerceYn"] = value }
        fun build() = Meta(LinkedHashMap(fields))
    }
}
