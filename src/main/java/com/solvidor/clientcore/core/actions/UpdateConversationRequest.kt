package com.solvidor.clientcore.core.actions

import com.solvidor.clientcore.core.middlewares.http.CSEndPoints
import com.solvidor.clientcore.core.middlewares.http.HTTPClient
import com.solvidor.clientcore.redux.Store
import com.solvidor.clientcore.utils.Option
import com.solvidor.clientcore.utils.none
import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject

/**
 * Sets conversation level properties
 *
 * @param cid Identifier of the conversation
 * @param name Name of the conversation
 * @param displayName The name that can be displayed to users
 * @param imageUrl The image url of the conversation
 * @param properties Conversation meta data
 */
data class UpdateConversationRequest(
    val cid: String,
    val name: Option<String>,
    val displayName: Option<String?>,
    val imageUrl: Option<String?>,
    val properties: Option<Properties?>
): CSRequest {
    /** @suppress */
    override val path: CSEndPoints = CSEndPoints.Conversation(cid = cid)
    /** @suppress */
    override val verb: HTTPClient.HTTPMethod = HTTPClient.HTTPMethod.PATCH

    /** @suppress */
    override fun decode(data: String, decoder: Json): ApiResponse {
        // The PATCH response is decoded into GetConversation.
        return decoder.decodeFromString<GetConversation>(data)
    }

    /** @suppress */
    override fun encode(encoder: Json, store: Store): String  = encoder.encodeToString(
        Body(
            name = name,
            display_name = displayName,
            image_url = imageUrl,
            properties = properties
        )
    )

    /** @suppress */
    override fun isSanitized(): Boolean {
        // An unset field, or one set to null, gives null from orNull() and counts as passing. Only
        // a present string is tested, and quotes, angle brackets, an ampersand, a slash or a
        // backslash fail it.
        val namePatternCheck = name.orNull()?.let { Regex("\"|'|<|>|&|\\\\|/").containsMatchIn(it) } ?: false
        val displayNamePatternCheck = displayName.orNull()?.let { Regex("\"|'|<|>|&|\\\\|/").containsMatchIn(it) } ?: false
        // The image url has its own pattern, which leaves out the ampersand so urls with query
        // strings can pass.
        val imageUrlPatternCheck = imageUrl.orNull()?.let { Regex("\"|'|<|>|\\\\|javascript:").containsMatchIn(it) } ?: false
        // The request is sanitized only when none of the three fields fails.
        return !namePatternCheck && !displayNamePatternCheck && !imageUrlPatternCheck
    }

    /**
     * Fields still equal to their none() default are left out of the JSON, so the PATCH body
     * carries only the fields the caller set; the nested Properties follows the same rule.
     */
    @Serializable
    data class Body(
        @EncodeDefault(EncodeDefault.Mode.NEVER) val name: Option<String> = none(),
        @EncodeDefault(EncodeDefault.Mode.NEVER) val display_name: Option<String?> = none(),
        @EncodeDefault(EncodeDefault.Mode.NEVER) val image_url: Option<String?> = none(),
        @EncodeDefault(EncodeDefault.Mode.NEVER) val properties: Option<Properties?> = none()
    )

    /**
     * Custom conversation data
     * @property custom_sort_key Custom sort key of the conversation
     * @property custom_data Custom information to store in the conversation
     * @property ttl Time to live
     */
    @Serializable
    data class Properties(
        @EncodeDefault(EncodeDefault.Mode.NEVER) val custom_sort_key: Option<String?> = none(),
        @EncodeDefault(EncodeDefault.Mode.NEVER) val custom_data: Option<JsonObject?> = none(),
        @EncodeDefault(EncodeDefault.Mode.NEVER) val ttl: Option<Int> = none()
    )
}
