// Stand-in for the solvidor conversation/emergency service: JSON, token and SDP helpers of the
// replacement server (stubs/server).
package server

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull
import java.time.Instant
import java.util.Base64
import java.util.UUID

/** A refusal the server answers with: the status and the CS error body the client parses. */
class ServerError(val status: Int, val code: String, val title: String, val detail: String = title) :
    Exception("$status $code: $detail") {
    fun body(instance: String): String = jo(
        "type" to code, "title" to title, "code" to code, "detail" to detail, "instance" to instance,
    ).toString()
}

fun notFound(code: String, what: String) = ServerError(404, code, "Not found", "$what was not found")
fun badRequest(code: String, detail: String) = ServerError(400, code, "Bad request", detail)

/** Builds a JSON object; null values are left out, Maps, Lists and JsonElements are nested. */
fun jo(vararg pairs: Pair<String, Any?>): JsonObject =
    JsonObject(pairs.filter { it.second != null }.associate { it.first to toJson(it.second) })

fun toJson(v: Any?): JsonElement = when (v) {
    null -> JsonNull
    is JsonElement -> v
    is String -> JsonPrimitive(v)
    is Number -> JsonPrimitive(v)
    is Boolean -> JsonPrimitive(v)
    is Map<*, *> -> JsonObject(v.entries.filter { it.value != null }.associate { it.key.toString() to toJson(it.value) })
    is Iterable<*> -> JsonArray(v.map { toJson(it) })
    else -> JsonPrimitive(v.toString())
}

fun JsonObject.plus(vararg pairs: Pair<String, Any?>): JsonObject =
    JsonObject(this + pairs.associate { it.first to toJson(it.second) })

fun JsonObject.str(key: String): String? = (this[key] as? JsonPrimitive)?.contentOrNull
fun JsonObject.obj(key: String): JsonObject? = this[key] as? JsonObject
fun JsonObject.has(key: String): Boolean = containsKey(key)

fun parseObject(text: String): JsonObject {
    val t = text.trim()
    if (t.isEmpty() || t == "\"\"") return JsonObject(emptyMap())
    return try {
        Json.parseToJsonElement(t) as? JsonObject ?: throw badRequest("http:error:validation-fail", "body is not an object")
    } catch (e: ServerError) {
        throw e
    } catch (e: Exception) {
        throw badRequest("http:error:validation-fail", "body is not JSON")
    }
}

fun now(): String = Instant.now().toString()
fun newId(prefix: String = ""): String = prefix + UUID.randomUUID().toString()

private val b64 = Base64.getUrlEncoder().withoutPadding()

/** The claims a token carries: the user it names, its application and its expiry. */
class TokenClaims(val user: String, val applicationId: String?, val claims: JsonObject)

/** An unsigned JWT (alg none) with the given claims. */
fun makeJwt(claims: JsonObject): String {
    val head = b64.encodeToString(jo("alg" to "none", "typ" to "JWT").toString().toByteArray())
    return "$head.${b64.encodeToString(claims.toString().toByteArray())}."
}

/**
 * Reads a token as the service does: the payload of a JWT whose `sub` names the user. An unreadable
 * token or one without a user is invalid; one whose `exp` has passed is expired.
 */
fun readToken(token: String?): TokenClaims {
    val parts = token?.split(".") ?: throw ServerError(401, "system:error:invalid-token", "Invalid Token", "no token")
    val claims = runCatching {
        Json.parseToJsonElement(String(Base64.getUrlDecoder().decode(parts[1].trimEnd('=')))).jsonObject
    }.getOrNull() ?: throw ServerError(401, "system:error:invalid-token", "Invalid Token", "token is not a JWT")
    val user = claims.str("sub")?.takeIf { it.isNotBlank() }
        ?: throw ServerError(401, "system:error:invalid-token", "Invalid Token", "token names no user")
    val exp = (claims["exp"] as? JsonPrimitive)?.longOrNull
    if (exp != null && exp * 1000 < System.currentTimeMillis()) {
        throw ServerError(401, "system:error:expired-token", "Expired Token", "token has expired")
    }
    return TokenClaims(user, claims.str("application_id"), claims)
}

fun JsonElement?.intValue(): Int? = (this as? JsonPrimitive)?.intOrNull
fun JsonElement?.text(): String? = (this as? JsonPrimitive)?.contentOrNull ?: (this as? JsonObject)?.get("sdp")?.jsonPrimitive?.contentOrNull

private fun token(n: Int) = UUID.randomUUID().toString().replace("-", "").take(n)

/** An audio offer as the far side of a call sends it. */
fun sdpOffer(): String = listOf(
    "v=0",
    "o=- ${System.nanoTime()} 2 IN IP4 127.0.0.1",
    "s=-",
    "t=0 0",
    "a=group:BUNDLE 0",
    "m=audio 9 UDP/TLS/RTP/SAVPF 111 0",
    "c=IN IP4 0.0.0.0",
    "a=mid:0",
    "a=sendrecv",
    "a=rtpmap:111 opus/48000/2",
    "a=rtpmap:0 PCMU/8000",
    "a=setup:actpass",
    "a=ice-ufrag:${token(4)}",
    "a=ice-pwd:${token(22)}",
    "a=fingerprint:sha-256 " + token(32).chunked(2).joinToString(":").uppercase(),
).joinToString("\r\n", postfix = "\r\n")

/**
 * Answers an offer: the same media lines, its own origin and ICE credentials, the active DTLS role.
 * An offer that is not SDP text is answered with this server's own audio description.
 */
fun sdpAnswer(offer: String): String {
    val base = if (offer.trimStart().startsWith("v=")) offer else sdpOffer()
    return base.lines().filter { it.isNotEmpty() }.joinToString("\r\n", postfix = "\r\n") { line ->
        when {
            line.startsWith("o=") -> "o=- ${System.nanoTime()} 2 IN IP4 127.0.0.1"
            line.startsWith("a=setup:") -> "a=setup:active"
            line.startsWith("a=ice-ufrag:") -> "a=ice-ufrag:${token(4)}"
            line.startsWith("a=ice-pwd:") -> "a=ice-pwd:${token(22)}"
            else -> line
        }
    }
}
