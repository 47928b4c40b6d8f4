package com.solvidor.clientcore.utils

import kotlin.io.encoding.Base64
import kotlin.io.encoding.ExperimentalEncodingApi
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.serializerOrNull

/**
 * A universal, pre-configured JSON serializer for the module.
 */
val jsonSerializer = Json {
    // Unknown keys and lenient syntax are accepted when decoding. With explicitNulls off, null
    // properties are omitted when encoding and missing nullable ones decode as null. Defaults are
    // encoded (message_type, state, channel type), except where a property says NEVER.
    ignoreUnknownKeys = true
    isLenient = true
    encodeDefaults = true
    @OptIn(ExperimentalSerializationApi::class)
    explicitNulls = false
}

// Decodes the payload (second dot-separated part) of a JWT into T
@OptIn(ExperimentalEncodingApi::class)
inline fun <reified T : Any> Json.decodeFromJwt(token: String): T {
    // Only the payload segment is decoded; the header and signature are not checked.
    val base64 = Base64.UrlSafe.withPadding(Base64.PaddingOption.ABSENT_OPTIONAL)
    val parts = token.split(".")
    // A token without any "." is rejected before decoding.
    if (parts.size < 2) {
        throw IllegalArgumentException("Invalid token format")
    }
    val payload = base64.decode(parts[1]).decodeToString()
    return decodeFromString(payload)
}

/**
 * Branch order matters: JsonObject and JsonArray are a Map and a List, so they are rebuilt element
 * by element before the JsonElement branch. Other values with a serializer (e.g. a class marked
 * serializable) are encoded with it; null and unmatched types become JsonNull.
 */
fun Any?.toJsonElement(): JsonElement = when (this) {
    is Number -> JsonPrimitive(this)
    is Boolean -> JsonPrimitive(this)
    is String -> JsonPrimitive(this)
    is Array<*> -> this.toJsonArray()
    is List<*> -> this.toJsonArray()
    is Map<*, *> -> toJsonObject()
    is JsonElement -> this
    is Any -> serializerOrNull(javaClass)?.let { Json.encodeToJsonElement(it, this) } ?: JsonNull
    else -> JsonNull
}

fun Map<*, *>.toJsonObject(): JsonObject {
    // Keys become their toString() form; if two keys give the same string, the later entry
    // overwrites the earlier.
    val map = mapKeys { it.key.toString() }
    return JsonObject(map.mapValues { it.value.toJsonElement() })
}

fun Array<*>.toJsonArray(): JsonArray {
    val elements = this.map { it.toJsonElement() }
    return JsonArray(elements)
}

fun Iterable<*>.toJsonArray(): JsonArray {
    val elements = this.map { it.toJsonElement() }
    return JsonArray(elements)
}
