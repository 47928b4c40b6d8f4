// Stand-in for the tiara analytics SDK's ViewImpContent data object (not served by any
// registry): it keeps the fields its builder was given, in order.
package com.kakao.tiara.data

class ViewImpContent private constructor(val fields: Map<String, Any?>) {
    class Builder {
        private val fields = LinkedHashMap<String, Any?>()
        fun impId(value: String) = apply { fields["impId"] = value }
        fun id(value: String) = apply { fields["id"] = value }
        fun type(value: String) = apply { fields["type"] = value }
        fun impOrdNum(value: String) = apply { fields["impOrdNum"] = value }
        fun name(value: String) = apply { fields["name"] = value }
        fun category(value: String) = apply { fields["category"] = value }
        fun provider(value: String) = apply { fields["provider"] = value }
        fun author(value: String) = apply { fields["author"] = value }
        fun impType(value: String) = apply { fields["impType"] = value }
        fun impArea(value: String) = apply { fields["impArea"] = value }
        fun impAreaOrdNum(value: String) = apply { fields["impAreaOrdNum"] = value }
        fun impProvider(value: String) = apply { fields["impProvider"] = value }
        fun impExtraInfo(value: String) = apply { fields["impExtraInfo"] = value }
        fun layer1(value: String) = apply { fields["layer1"] = value }
        fun layer2(value: String) = apply { fields["layer2"] = value }
        fun layer3(value: String) = apply { fields["layer3"] = value }
        fun clickUrl(value: String) = apply { fields["clickUrl"] = value }
        fun setNum(value: String) = apply { fields["setNum"] = value }
        fun ordNum(value: String) = apply { fields["ordNum"] = value }
        fun copy(value: String) = apply { fields["copy"] = value }
        fun image(value: String) = apply { fields["image"] = value }
        fun props(value: Map<String, String>) = apply { fields["props"] = value }
        fun build() = ViewImpContent(LinkedHashMap(fields))
    }
}
