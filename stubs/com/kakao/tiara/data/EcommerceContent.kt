// Stand-in for the tiara analytics SDK's EcommerceContent data object (not served by any
// registry): it keeps the fields its builder was given, in order.
package com.kakao.tiara.data

class EcommerceContent private constructor(val fields: Map<String, Any?>) {
    class Builder {
        private val fields = LinkedHashMap<String, Any?>()
        fun orderNo(value: String) = apply { fields["orderNo"] = value }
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
        fun paymentId(value: String) = apply { fields["paymentId"] = value }
        fun price(value: String) = apply { fields["price"] = value }
        fun quantity(value: String) = apply { fields["quantity"] = value }
        fun priceAmt(value: String) = apply { fields["priceAmt"] = value }
        fun pointAmt(value: String) = apply { fields["pointAmt"] = value }
        fun affiliate(value: String) = apply { fields["affiliate"] = value }
        fun affiliateId(value: String) = apply { fields["affiliateId"] = value }
        fun coupon(value: String) = apply { fields["coupon"] = value }
        fun couponId(value: String) = apply { fields["couponId"] = value }
        fun promotion(value: String) = apply { fields["promotion"] = value }
        fun promotionId(value: String) = apply { fields["promotionId"] = value }
        fun contentType(value: String) = apply { fields["contentType"] = value }
        fun props(value: Map<String, String>) = apply { fields["props"] = value }
        fun build() = EcommerceContent(LinkedHashMap(fields))
    }
}
