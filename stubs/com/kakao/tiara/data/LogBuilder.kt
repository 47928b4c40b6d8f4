// Stand-in for the tiara analytics SDK's LogBuilder (not served by any registry), the base of the N4.* log
// builders: it keeps each field it is given, in order, and track() queues the log on its tracker.
package com.kakao.tiara.data

import M4.o_2

abstract class LogBuilder protected constructor(private val tracker: o_2, val name: String) {
    val fields = LinkedHashMap<String, Any?>()

    private fun set(key: String, value: Any?) = apply { fields[key] = value }

    fun actionKind(value: ActionKind) = set("actionKind", value)
    fun page(value: String) = set("page", value)
    fun section(value: String) = set("section", value)
    fun click(value: Click) = set("click", value)
    fun search(value: Search) = set("search", value)
    fun pageMeta(value: Meta) = set("pageMeta", value)
    fun eventMeta(value: Meta) = set("eventMeta", value)
    fun ecommerce(value: Ecommerce) = set("ecommerce", value)
    fun ecommerceContents(value: ContentList<EcommerceContent>) = set("ecommerceContents", value)
    fun usage(value: Usage) = set("usage", value)
    fun viewImpContents(value: ContentList<ViewImpContent>) = set("viewImpContents", value)
    fun bucket(id: String, variant: String) = set("bucket", listOf(id, variant))
    fun experiment(id: String, variant: String, idType: IdType) = set("experiment", listOf(id, variant, idType))
    fun customProps(value: Map<String, String?>) = set("customProps", value)
    fun customObjects(value: Map<String, Any?>) = set("customObjects", value)
    fun customItems(value: List<Map<String, Any?>?>) = set("customItems", value)
    fun trafficSource(value: TrafficSource) = set("trafficSource", value)
    fun adTrackId(value: String) = set("adTrackId", value)
    fun config(value: Config) = set("config", value)
    fun location(value: Map<String, Any>?) = set("location", value)
    fun location(enabled: Boolean, latitude: Double, longitude: Double, value: Map<String, Any>?) =
        set("location", value).set("locationEnabled", enabled).set("latitude", latitude).set("longitude", longitude)

    /** Queues this log on its tracker and returns the tracker; the tracker's c() sends what is queued. */
    fun track(): o_2 = tracker.also { it.queue(this) }
}
