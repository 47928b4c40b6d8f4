/*
 * Checks TiaraEventParser's JSON-to-field conversions by feeding it literal JSON and comparing the
 * field maps it returns. The first test covers the single-object parsers, and they coerce each
 * value to its field's type: numbers become strings, a fractional count becomes a truncated Int,
 * and the text "true" becomes a Boolean. The second covers the content-list parsers, which keep
 * input order, turn nested props into string maps and rename the impression keys. The last feeds
 * one malformed value to each parser and expects a JSONException, so a single bad field fails the
 * whole parse.
 */
package analytics.tiara

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class TiaraEventParserTest {

    @Test
    fun presentKeysAreCopiedAndAbsentOnesLeftUnset() {
        // ecommerceYn arrives as the text "true" but is expected back as the Boolean true.
        val meta = TiaraEventParser.parseMeta(JSONObject("""{"id":"1","tags":"t","ecommerceYn":"true"}"""))
        assertEquals(mapOf("id" to "1", "tags" to "t", "ecommerceYn" to true), meta.fields)
        // searchResultsNum 12.7 is expected as the Int 12, so the fraction is dropped rather than
        // rounded.
        val search = TiaraEventParser.parseSearch(JSONObject("""{"searchTerm":"q","searchResultsNum":12.7}"""))
        assertEquals(mapOf("searchTerm" to "q", "searchResultsNum" to 12), search.fields)
        // messageId 5 is a JSON number, yet it is expected back as the string "5".
        val source = TiaraEventParser.parseTrafficSource(JSONObject("""{"object":"o","messageId":5}"""))
        assertEquals(mapOf("object" to "o", "messageId" to "5"), source.fields)
        // An empty object yields an empty field map, with no defaults filled in.
        assertTrue(TiaraEventParser.parseUsage(JSONObject()).fields.isEmpty())
        val items = TiaraEventParser.parseMapList(JSONArray("""[{"a":1},{}]"""))
        // An empty element stays as an empty map, so list positions line up with the input.
        assertEquals(listOf(mapOf("a" to "1"), emptyMap<String, String>()), items)
        // parseRawMap leaves a nested object as a JSONObject instead of flattening it.
        assertTrue(TiaraEventParser.parseRawMap(JSONObject("""{"n":{"x":1}}"""))["n"] is JSONObject)
    }

    @Test
    fun contentListsKeepOrderFlattenPropsAndMapImpressionKeys() {
        // props, a nested object, is flattened into a string map, and numbers such as price become
        // strings.
        val ecommerce = TiaraEventParser.parseEcommerceContents(
            JSONArray("""[{"id":"a","price":100,"props":{"k":1}},{"id":"b"}]"""))
        assertEquals(listOf("a", "b"), ecommerce.contents.map { it.fields["id"] })
        assertEquals(mapOf("k" to "1"), ecommerce.contents[0].fields["props"])
        assertEquals("100", ecommerce.contents[0].fields["price"])
        // The second content had only id, so absent keys are not added as nulls.
        assertEquals(mapOf<String, Any?>("id" to "b"), ecommerce.contents[1].fields)

        val imps = TiaraEventParser.parseViewImpContents(
            JSONArray("""[{"impressionId":"i","impressionType":"t","impressionProvider":"p","impArea":"x"}]"""))
        // impressionId, impressionType and impressionProvider are expected under the shorter
        // impId, impType and impProvider keys, while impArea keeps its name.
        assertEquals(mapOf("impId" to "i", "impType" to "t", "impArea" to "x", "impProvider" to "p"), imps.contents.single().fields)
    }

    @Test
    fun malformedValuesThrow() {
        // One malformed value per parser: a non-numeric count, an ecommerceYn text other than
        // true, a number for subscription, a non-object list element, a string props and a
        // non-object map-list entry.
        val cases = listOf<() -> Any>(
            { TiaraEventParser.parseSearch(JSONObject("""{"searchResultsNum":"many"}""")) },
            { TiaraEventParser.parseMeta(JSONObject("""{"ecommerceYn":"Y"}""")) },
            { TiaraEventParser.parseEcommerce(JSONObject("""{"subscription":1}""")) },
            { TiaraEventParser.parseEcommerceContents(JSONArray("""[{"id":"a"},"b"]""")) },
            { TiaraEventParser.parseViewImpContents(JSONArray("""[{"props":"p"}]""")) },
            { TiaraEventParser.parseMapList(JSONArray("[1]")) },
        )
        // Each lambda must throw JSONException on its own; one that returns normally fails the
        // test.
        for (case in cases) assertThrows(JSONException::class.java) { case() }
    }
}
