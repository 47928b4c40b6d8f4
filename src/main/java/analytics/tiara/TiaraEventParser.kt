/*
 * Converts Tiara event JSON from org.json into the Tiara typed data objects and into plain Kotlin
 * maps. Each typed parser (click, ecommerce, meta, search, traffic source, usage) creates a fresh
 * builder, copies over only the keys that DataKeys names and that are present in the input, and
 * then calls build(). The two content-list parsers do the same for each array element and add each
 * result to a new ContentList. The map helpers copy every key of an object with no DataKeys
 * lookup. The object holds no state, so calls are independent and can come in any order, and
 * malformed values surface as JSONException from the org.json getters.
 */
package analytics.tiara

import com.kakao.tiara.data.Click
import com.kakao.tiara.data.ContentList
import com.kakao.tiara.data.Ecommerce
import com.kakao.tiara.data.EcommerceContent
import com.kakao.tiara.data.Meta
import com.kakao.tiara.data.Search
import com.kakao.tiara.data.TrafficSource
import com.kakao.tiara.data.Usage
import com.kakao.tiara.data.ViewImpContent
import eventkeys.DataKeys
import org.json.JSONArray
import org.json.JSONObject

/**
 * Parses Tiara event JSON into typed Tiara data objects.
 */
object TiaraEventParser {

    /**
     * Parse JSON object into a Click object.
     * @param jsonObject JSON representation of a click
     * @return Click object
     */
    fun parseClick(jsonObject: JSONObject): Click {
        // Missing keys are skipped, so the builder is never called for them and build() decides
        // what those fields hold. has() only checks that a key is present, so a present key whose
        // value getString cannot read throws JSONException and aborts the whole parse.
        val builder = Click.Builder()

        if (jsonObject.has(DataKeys.layer1Key())) {
            builder.layer1(jsonObject.getString(DataKeys.layer1Key()))
        }

        if (jsonObject.has(DataKeys.layer2Key())) {
            builder.layer2(jsonObject.getString(DataKeys.layer2Key()))
        }

        if (jsonObject.has(DataKeys.layer3Key())) {
            builder.layer3(jsonObject.getString(DataKeys.layer3Key()))
        }

        if (jsonObject.has(DataKeys.clickUrlKey())) {
            builder.clickUrl(jsonObject.getString(DataKeys.clickUrlKey()))
        }

        if (jsonObject.has(DataKeys.setNumKey())) {
            builder.setNum(jsonObject.getString(DataKeys.setNumKey()))
        }

        if (jsonObject.has(DataKeys.ordNumKey())) {
            builder.ordNum(jsonObject.getString(DataKeys.ordNumKey()))
        }

        if (jsonObject.has(DataKeys.copyKey())) {
            builder.copy(jsonObject.getString(DataKeys.copyKey()))
        }

        if (jsonObject.has(DataKeys.imageKey())) {
            builder.image(jsonObject.getString(DataKeys.imageKey()))
        }

        // posX and posY are read with getString like every other Click field, so the builder
        // receives text rather than numeric coordinates.
        if (jsonObject.has(DataKeys.posXKey())) {
            builder.posX(jsonObject.getString(DataKeys.posXKey()))
        }

        if (jsonObject.has(DataKeys.posYKey())) {
            builder.posY(jsonObject.getString(DataKeys.posYKey()))
        }

        // These three impression keys are the same DataKeys entries that parseViewImpContents
        // reads into impId, impProvider and impType, so click and impression JSON share these key
        // names.
        if (jsonObject.has(DataKeys.impressionIdKey())) {
            builder.impressionId(jsonObject.getString(DataKeys.impressionIdKey()))
        }

        if (jsonObject.has(DataKeys.impressionProviderKey())) {
            builder.impressionProvider(jsonObject.getString(DataKeys.impressionProviderKey()))
        }

        if (jsonObject.has(DataKeys.impressionTypeKey())) {
            builder.impressionType(jsonObject.getString(DataKeys.impressionTypeKey()))
        }

        // build() runs even when no key matched, so an empty JSON object still yields a Click
        // instance.
        return builder.build()
    }

    /**
     * Turns an array of flat objects into a list of string maps, one map per element in array
     * order; every element must be a JSON object or getJSONObject throws. For example,
     * [{"a":"1"},{"b":"2"}] yields two single-entry maps, and an empty array yields an empty list.
     */
    fun parseMapList(jsonArray: JSONArray): List<Map<String, String>> {
        val result = ArrayList<Map<String, String>>()

        for (i in 0 until jsonArray.length()) {
            val entry = jsonArray.getJSONObject(i)
            // LinkedHashMap keeps the keys in the order that entry.keys() yields them.
            val map = LinkedHashMap<String, String>()

            for (key in entry.keys()) {
                // Every value goes through getString, so nested objects or arrays are not expanded
                // into further maps.
                map[key] = entry.getString(key)
            }

            result.add(map)
        }

        return result
    }

    /**
     * Copies each top-level key with its value exactly as get returns it. Nested JSONObject and
     * JSONArray values stay org.json objects, and a JSON null is stored as JSONObject.NULL rather
     * than as a Kotlin null. parseObjectMap performs the same steps.
     */
    fun parseRawMap(jsonObject: JSONObject): Map<String, Any> {
        val map = LinkedHashMap<String, Any>()

        for (key in jsonObject.keys()) {
            map[key] = jsonObject.get(key)
        }

        return map
    }

    /**
     * String-valued counterpart of parseRawMap: each value is read with getString, and an empty
     * object yields an empty map.
     */
    fun parseStringMap(jsonObject: JSONObject): Map<String, String> {
        val map = LinkedHashMap<String, String>()

        for (key in jsonObject.keys()) {
            map[key] = jsonObject.getString(key)
        }

        return map
    }

    /**
     * Monetary fields such as priceAmt, couponAmt and totalAmt are read as strings and handed over
     * unchanged, so no arithmetic or currency check happens here; for example, totalAmt is never
     * compared with priceAmt minus couponAmt.
     */
    fun parseEcommerce(jsonObject: JSONObject): Ecommerce {
        val builder = Ecommerce.Builder()

        if (jsonObject.has(DataKeys.orderNoKey())) {
            builder.orderNo(jsonObject.getString(DataKeys.orderNoKey()))
        }

        if (jsonObject.has(DataKeys.paymentIdKey())) {
            builder.paymentId(jsonObject.getString(DataKeys.paymentIdKey()))
        }

        if (jsonObject.has(DataKeys.paymentKey())) {
            builder.payment(jsonObject.getString(DataKeys.paymentKey()))
        }

        if (jsonObject.has(DataKeys.priceAmtKey())) {
            builder.priceAmt(jsonObject.getString(DataKeys.priceAmtKey()))
        }

        if (jsonObject.has(DataKeys.couponAmtKey())) {
            builder.couponAmt(jsonObject.getString(DataKeys.couponAmtKey()))
        }

        if (jsonObject.has(DataKeys.shipAmtKey())) {
            builder.shipAmt(jsonObject.getString(DataKeys.shipAmtKey()))
        }

        if (jsonObject.has(DataKeys.totalAmtKey())) {
            builder.totalAmt(jsonObject.getString(DataKeys.totalAmtKey()))
        }

        if (jsonObject.has(DataKeys.feeAmtKey())) {
            builder.feeAmt(jsonObject.getString(DataKeys.feeAmtKey()))
        }

        if (jsonObject.has(DataKeys.pointAmtKey())) {
            builder.pointAmt(jsonObject.getString(DataKeys.pointAmtKey()))
        }

        if (jsonObject.has(DataKeys.currencyKey())) {
            builder.currency(jsonObject.getString(DataKeys.currencyKey()))
        }

        if (jsonObject.has(DataKeys.subscriptionKey())) {
            // subscription is the only Ecommerce field read with getBoolean, which accepts a JSON
            // boolean or the strings true and false in any letter case and throws for any other
            // value.
            builder.subscription(jsonObject.getBoolean(DataKeys.subscriptionKey()))
        }

        return builder.build()
    }

    /**
     * Builds one EcommerceContent per array element from a fresh builder, so fields from one
     * element never carry into the next. The results are added with addContent in array order, and
     * an empty array gives an empty ContentList.
     */
    fun parseEcommerceContents(jsonArray: JSONArray): ContentList<EcommerceContent> {
        val result = ContentList<EcommerceContent>()

        for (i in 0 until jsonArray.length()) {
            val eventContent = jsonArray.getJSONObject(i)

            val builder = EcommerceContent.Builder()

            // orderNo and paymentId use the same DataKeys entries as parseEcommerce, so the
            // order-level object and each item object carry these values under the same key names.
            if (eventContent.has(DataKeys.orderNoKey())) {
                builder.orderNo(eventContent.getString(DataKeys.orderNoKey()))
            }

            if (eventContent.has(DataKeys.idKey())) {
                builder.id(eventContent.getString(DataKeys.idKey()))
            }

            if (eventContent.has(DataKeys.typeKey())) {
                builder.type(eventContent.getString(DataKeys.typeKey()))
            }

            if (eventContent.has(DataKeys.nameKey())) {
                builder.name(eventContent.getString(DataKeys.nameKey()))
            }

            if (eventContent.has(DataKeys.categoryKey())) {
                builder.category(eventContent.getString(DataKeys.categoryKey()))
            }

            if (eventContent.has(DataKeys.categoryIdKey())) {
                builder.categoryId(eventContent.getString(DataKeys.categoryIdKey()))
            }

            if (eventContent.has(DataKeys.subcategoryKey())) {
                builder.subcategory(eventContent.getString(DataKeys.subcategoryKey()))
            }

            if (eventContent.has(DataKeys.subcategoryIdKey())) {
                builder.subcategoryId(eventContent.getString(DataKeys.subcategoryIdKey()))
            }

            if (eventContent.has(DataKeys.providerKey())) {
                builder.provider(eventContent.getString(DataKeys.providerKey()))
            }

            if (eventContent.has(DataKeys.providerIdKey())) {
                builder.providerId(eventContent.getString(DataKeys.providerIdKey()))
            }

            if (eventContent.has(DataKeys.providerTypeKey())) {
                builder.providerType(eventContent.getString(DataKeys.providerTypeKey()))
            }

            if (eventContent.has(DataKeys.paymentIdKey())) {
                builder.paymentId(eventContent.getString(DataKeys.paymentIdKey()))
            }

            // price, quantity, priceAmt and pointAmt are all passed through as strings; nothing
            // here multiplies price by quantity or checks the result against priceAmt.
            if (eventContent.has(DataKeys.priceKey())) {
                builder.price(eventContent.getString(DataKeys.priceKey()))
            }

            if (eventContent.has(DataKeys.quantityKey())) {
                builder.quantity(eventContent.getString(DataKeys.quantityKey()))
            }

            if (eventContent.has(DataKeys.priceAmtKey())) {
                builder.priceAmt(eventContent.getString(DataKeys.priceAmtKey()))
            }

            if (eventContent.has(DataKeys.pointAmtKey())) {
                builder.pointAmt(eventContent.getString(DataKeys.pointAmtKey()))
            }

            if (eventContent.has(DataKeys.affiliateKey())) {
                builder.affiliate(eventContent.getString(DataKeys.affiliateKey()))
            }

            if (eventContent.has(DataKeys.affiliateIdKey())) {
                builder.affiliateId(eventContent.getString(DataKeys.affiliateIdKey()))
            }

            if (eventContent.has(DataKeys.couponKey())) {
                builder.coupon(eventContent.getString(DataKeys.couponKey()))
            }

            if (eventContent.has(DataKeys.couponIdKey())) {
                builder.couponId(eventContent.getString(DataKeys.couponIdKey()))
            }

            if (eventContent.has(DataKeys.promotionKey())) {
                builder.promotion(eventContent.getString(DataKeys.promotionKey()))
            }

            if (eventContent.has(DataKeys.promotionIdKey())) {
                builder.promotionId(eventContent.getString(DataKeys.promotionIdKey()))
            }

            if (eventContent.has(DataKeys.contentTypeKey())) {
                builder.contentType(eventContent.getString(DataKeys.contentTypeKey()))
            }

            // props must be a JSON object, because getJSONObject throws for any other type. Its
            // entries are flattened into a string map with the same loop as parseStringMap, so
            // {"props":{"color":"red"}} passes a one-entry map holding color mapped to red.
            if (eventContent.has(DataKeys.propsKey())) {
                val properties = eventContent.getJSONObject(DataKeys.propsKey())
                val map = LinkedHashMap<String, String>()

                for (key in properties.keys()) {
                    map[key] = properties.getString(key)
                }

                builder.props(map)
            }

            val content = builder.build()
            result.addContent(content)
        }

        return result
    }

    /**
     * Produces the same result as parseRawMap: an insertion-ordered map of raw values from get,
     * with nested objects, arrays and JSONObject.NULL left as they are.
     */
    fun parseObjectMap(jsonObject: JSONObject): Map<String, Any> {
        val map = LinkedHashMap<String, Any>()

        for (key in jsonObject.keys()) {
            map[key] = jsonObject.get(key)
        }

        return map
    }

    /**
     * Follows the same pattern as parseClick; every Meta field is read as a string except
     * ecommerceYn, which is read with getBoolean.
     */
    fun parseMeta(jsonObject: JSONObject): Meta {
        val builder = Meta.Builder()

        // id, type, name and category use the same DataKeys entries as the content-list parsers,
        // so the same JSON key names describe a single item and each list element.
        if (jsonObject.has(DataKeys.idKey())) {
            builder.id(jsonObject.getString(DataKeys.idKey()))
        }

        if (jsonObject.has(DataKeys.typeKey())) {
            builder.type(jsonObject.getString(DataKeys.typeKey()))
        }

        if (jsonObject.has(DataKeys.nameKey())) {
            builder.name(jsonObject.getString(DataKeys.nameKey()))
        }

        if (jsonObject.has(DataKeys.categoryKey())) {
            builder.category(jsonObject.getString(DataKeys.categoryKey()))
        }

        if (jsonObject.has(DataKeys.categoryIdKey())) {
            builder.categoryId(jsonObject.getString(DataKeys.categoryIdKey()))
        }

        if (jsonObject.has(DataKeys.subcategoryKey())) {
            builder.subcategory(jsonObject.getString(DataKeys.subcategoryKey()))
        }

        if (jsonObject.has(DataKeys.subcategoryIdKey())) {
            builder.subcategoryId(jsonObject.getString(DataKeys.subcategoryIdKey()))
        }

        if (jsonObject.has(DataKeys.providerKey())) {
            builder.provider(jsonObject.getString(DataKeys.providerKey()))
        }

        if (jsonObject.has(DataKeys.providerIdKey())) {
            builder.providerId(jsonObject.getString(DataKeys.providerIdKey()))
        }

        if (jsonObject.has(DataKeys.providerTypeKey())) {
            builder.providerType(jsonObject.getString(DataKeys.providerTypeKey()))
        }

        if (jsonObject.has(DataKeys.authorKey())) {
            builder.author(jsonObject.getString(DataKeys.authorKey()))
        }

        if (jsonObject.has(DataKeys.authorIdKey())) {
            builder.authorId(jsonObject.getString(DataKeys.authorIdKey()))
        }

        if (jsonObject.has(DataKeys.seriesKey())) {
            builder.series(jsonObject.getString(DataKeys.seriesKey()))
        }

        if (jsonObject.has(DataKeys.seriesIdKey())) {
            builder.seriesId(jsonObject.getString(DataKeys.seriesIdKey()))
        }

        if (jsonObject.has(DataKeys.imageKey())) {
            builder.image(jsonObject.getString(DataKeys.imageKey()))
        }

        if (jsonObject.has(DataKeys.plinkKey())) {
            builder.plink(jsonObject.getString(DataKeys.plinkKey()))
        }

        // tags is read as a single string; a JSON array under this key is not turned into a list.
        if (jsonObject.has(DataKeys.tagsKey())) {
            builder.tags(jsonObject.getString(DataKeys.tagsKey()))
        }

        if (jsonObject.has(DataKeys.contentTypeKey())) {
            builder.contentType(jsonObject.getString(DataKeys.contentTypeKey()))
        }

        if (jsonObject.has(DataKeys.ecommerceYnKey())) {
            builder.ecommerceYn(jsonObject.getBoolean(DataKeys.ecommerceYnKey()))
        }

        return builder.build()
    }

    /**
     * searchResultsNum is read with getInt, which accepts a JSON number or a numeric string and
     * throws otherwise. A fractional number such as 12.7 is truncated to 12.
     */
    fun parseSearch(jsonObject: JSONObject): Search {
        val builder = Search.Builder()

        if (jsonObject.has(DataKeys.searchTermKey())) {
            builder.searchTerm(jsonObject.getString(DataKeys.searchTermKey()))
        }

        if (jsonObject.has(DataKeys.searchTypeKey())) {
            builder.searchType(jsonObject.getString(DataKeys.searchTypeKey()))
        }

        if (jsonObject.has(DataKeys.searchResultsNumKey())) {
            builder.searchResultsNum(jsonObject.getInt(DataKeys.searchResultsNumKey()))
        }

        return builder.build()
    }

    fun parseTrafficSource(jsonObject: JSONObject): TrafficSource {
        val builder = TrafficSource.Builder()

        if (jsonObject.has(DataKeys.sourceKey())) {
            builder.source(jsonObject.getString(DataKeys.sourceKey()))
        }

        if (jsonObject.has(DataKeys.channelKey())) {
            builder.channel(jsonObject.getString(DataKeys.channelKey()))
        }

        if (jsonObject.has(DataKeys.objectKey())) {
            // object is a Kotlin keyword, so the backticks are required to call the builder method
            // of that name.
            builder.`object`(jsonObject.getString(DataKeys.objectKey()))
        }

        if (jsonObject.has(DataKeys.messageIdKey())) {
            builder.messageId(jsonObject.getString(DataKeys.messageIdKey()))
        }

        return builder.build()
    }

    /**
     * Duration and all scroll measurements are read as strings and passed on without range or unit
     * checks, so a scrollPercent above 100 reaches the builder unchanged.
     */
    fun parseUsage(jsonObject: JSONObject): Usage {
        val builder = Usage.Builder()

        if (jsonObject.has(DataKeys.durationKey())) {
            builder.duration(jsonObject.getString(DataKeys.durationKey()))
        }

        if (jsonObject.has(DataKeys.scrollPercentKey())) {
            builder.scrollPercent(jsonObject.getString(DataKeys.scrollPercentKey()))
        }

        if (jsonObject.has(DataKeys.scrollHeightKey())) {
            builder.scrollHeight(jsonObject.getString(DataKeys.scrollHeightKey()))
        }

        if (jsonObject.has(DataKeys.scrollTopKey())) {
            builder.scrollTop(jsonObject.getString(DataKeys.scrollTopKey()))
        }

        if (jsonObject.has(DataKeys.scrollInnerHeightKey())) {
            builder.scrollInnerHeight(jsonObject.getString(DataKeys.scrollInnerHeightKey()))
        }

        if (jsonObject.has(DataKeys.scrollBottomKey())) {
            builder.scrollBottom(jsonObject.getString(DataKeys.scrollBottomKey()))
        }

        return builder.build()
    }

    /**
     * Mirrors parseEcommerceContents: each element gets a fresh ViewImpContent builder, and each
     * result is added to the ContentList in array order.
     */
    fun parseViewImpContents(jsonArray: JSONArray): ContentList<ViewImpContent> {
        val result = ContentList<ViewImpContent>()

        for (i in 0 until jsonArray.length()) {
            val eventContent = jsonArray.getJSONObject(i)

            val builder = ViewImpContent.Builder()

            // Impression keys shared with parseClick go to differently named builder methods here:
            // impressionIdKey feeds impId, and further down impressionTypeKey feeds impType and
            // impressionProviderKey feeds impProvider.
            if (eventContent.has(DataKeys.impressionIdKey())) {
                builder.impId(eventContent.getString(DataKeys.impressionIdKey()))
            }

            if (eventContent.has(DataKeys.idKey())) {
                builder.id(eventContent.getString(DataKeys.idKey()))
            }

            if (eventContent.has(DataKeys.typeKey())) {
                builder.type(eventContent.getString(DataKeys.typeKey()))
            }

            if (eventContent.has(DataKeys.impOrdNumKey())) {
                builder.impOrdNum(eventContent.getString(DataKeys.impOrdNumKey()))
            }

            if (eventContent.has(DataKeys.nameKey())) {
                builder.name(eventContent.getString(DataKeys.nameKey()))
            }

            if (eventContent.has(DataKeys.categoryKey())) {
                builder.category(eventContent.getString(DataKeys.categoryKey()))
            }

            if (eventContent.has(DataKeys.providerKey())) {
                builder.provider(eventContent.getString(DataKeys.providerKey()))
            }

            if (eventContent.has(DataKeys.authorKey())) {
                builder.author(eventContent.getString(DataKeys.authorKey()))
            }

            if (eventContent.has(DataKeys.impressionTypeKey())) {
                builder.impType(eventContent.getString(DataKeys.impressionTypeKey()))
            }

            if (eventContent.has(DataKeys.impAreaKey())) {
                builder.impArea(eventContent.getString(DataKeys.impAreaKey()))
            }

            if (eventContent.has(DataKeys.impAreaOrdNumKey())) {
                builder.impAreaOrdNum(eventContent.getString(DataKeys.impAreaOrdNumKey()))
            }

            if (eventContent.has(DataKeys.impressionProviderKey())) {
                builder.impProvider(eventContent.getString(DataKeys.impressionProviderKey()))
            }

            if (eventContent.has(DataKeys.impExtraInfoKey())) {
                builder.impExtraInfo(eventContent.getString(DataKeys.impExtraInfoKey()))
            }

            // From layer1 through image, the element is read with the same keys and builder method
            // names as parseClick; posX and posY are not read for impression content.
            if (eventContent.has(DataKeys.layer1Key())) {
                builder.layer1(eventContent.getString(DataKeys.layer1Key()))
            }

            if (eventContent.has(DataKeys.layer2Key())) {
                builder.layer2(eventContent.getString(DataKeys.layer2Key()))
            }

            if (eventContent.has(DataKeys.layer3Key())) {
                builder.layer3(eventContent.getString(DataKeys.layer3Key()))
            }

            if (eventContent.has(DataKeys.clickUrlKey())) {
                builder.clickUrl(eventContent.getString(DataKeys.clickUrlKey()))
            }

            if (eventContent.has(DataKeys.setNumKey())) {
                builder.setNum(eventContent.getString(DataKeys.setNumKey()))
            }

            if (eventContent.has(DataKeys.ordNumKey())) {
                builder.ordNum(eventContent.getString(DataKeys.ordNumKey()))
            }

            if (eventContent.has(DataKeys.copyKey())) {
                builder.copy(eventContent.getString(DataKeys.copyKey()))
            }

            if (eventContent.has(DataKeys.imageKey())) {
                builder.image(eventContent.getString(DataKeys.imageKey()))
            }

            // As in parseEcommerceContents, props must be a JSON object, and its values are copied
            // into a string map before being passed to props.
            if (eventContent.has(DataKeys.propsKey())) {
                val properties = eventContent.getJSONObject(DataKeys.propsKey())
                val map = LinkedHashMap<String, String>()

                for (key in properties.keys()) {
                    map[key] = properties.getString(key)
                }

                builder.props(map)
            }

            val content = builder.build()
            result.addContent(content)
        }

        return result
    }

}
