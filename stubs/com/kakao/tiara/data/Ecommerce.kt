// Stand-in for the tiara analytics SDK's Ecommerce data object (not served by any
// registry): it keeps the fields its builder was given, in order.
package com.kakao.tiara.data

class Ecommerce private constructor(val fields: Map<String, Any?>) {
    class Builder {
        private val fields = LinkedHashMap<String, Any?>()
        fun orderNo(value: String) = apply { fields["orderNo"] = value }
        fun paymentId(value: String) = apply { fields["paymentId"] = value }
        fun payment(value: String) = apply { fields["payment"] = value }
        fun priceAmt(value: String) = apply { fields["priceAmt"] = value }
        fun couponAmt(value: String) = apply { fields["couponAmt"] = value }
        fun shipAmt(value: String) = apply { fields["shipAmt"] = value }
        fun totalAmt(value: String) = apply { fields["totalAmt"] = value }
        fun feeAmt(value: String) = apply { fields["feeAmt"] = value }
        fun pointAmt(value: String) = apply { fields["pointAmt"] = value }
        fun currency(value: String) = apply { fields["currency"] = value }
        fun subscription(value: Boolean) = apply { fields["subscription"] = value }
        fun build() = Ecommerce(LinkedHashMap(fields))
    }
}
