// Stand-in for the tiara analytics SDK's Click data object (not served by any
// registry): it keeps the fields its builder was given, in order.
package com.kakao.tiara.data

class Click private constructor(val fields: Map<String, Any?>) {
    class Builder {
        private val fields = LinkedHashMap<String, Any?>()
        fun layer1(value: String) = apply { fields["layer1"] = value }
        fun layer2(value: String) = apply { fields["layer2"] = value }
        fun layer3(value: String) = apply { fields["layer3"] = value }
        fun clickUrl(value: String) = apply { fields["clickUrl"] = value }
        fun setNum(value: String) = apply { fields["setNum"] = value }
        fun ordNum(value: String) = apply { fields["ordNum"] = value }
        fun copy(value: String) = apply { fields["copy"] = value }
        fun image(value: String) = apply { fields["image"] = value }
        fun posX(value: String) = apply { fields["posX"] = value }
        fun posY(value: String) = apply { fields["posY"] = value }
        fun impressionId(value: String) = apply { fields["impressionId"] = value }
        fun impressionProvider(value: String) = apply { fields["impressionProvider"] = value }
        fun impressionType(value: String) = apply { fields["impressionType"] = value }
        fun build() = Click(LinkedHashMap(fields))
    }
}
