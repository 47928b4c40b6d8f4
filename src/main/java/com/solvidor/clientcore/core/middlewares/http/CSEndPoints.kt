/*
 * Builds the REST paths of the Conversation Service. Each path is a string template in the
 * companion that extends the one above it, so conversation(cid) extends conversations(), and a
 * version given to a deep function reaches the top segment. Each nested data class wraps one path
 * function and captures its arguments, so an endpoint can be passed around as a value and rendered
 * later by url().
 */
package com.solvidor.clientcore.core.middlewares.http

/**
 * Conversation Service endpoints. The companion holds the one table of paths.
 */
sealed class CSEndPoints : HttpEndpoints {

    /**
     * These functions return paths without a host, and ids are pasted in as given.
     */
    companion object {
        /**
         * This is the default first path segment; any builder can take another, for example
         * conversations("v1") gives /v1/conversations.
         */
        const val DEFAULT_VERSION = "v0.3"

        /** Path of the RTC stats collector (on its own host). */
        const val RTC_STATS = "/rtc/stats"

        /**
         * Root of all conversation paths: conversations() gives /v0.3/conversations.
         */
        fun conversations(version: String = DEFAULT_VERSION) = "/$version/conversations"
        fun conversation(cid: String, version: String = DEFAULT_VERSION) = "${conversations(version)}/$cid"
        /**
         * With cid c1 this gives /v0.3/conversations/c1/events.
         */
        fun conversationEvents(cid: String, version: String = DEFAULT_VERSION) = "${conversation(cid, version)}/events"
        /**
         * eventId is a String, so a numeric event id must be converted before the call.
         */
        fun conversationEvent(cid: String, eventId: String, version: String = DEFAULT_VERSION) =
            "${conversationEvents(cid, version)}/$eventId"
        fun conversationMembers(cid: String, version: String = DEFAULT_VERSION) = "${conversation(cid, version)}/members"
        fun conversationMember(cid: String, mid: String, version: String = DEFAULT_VERSION) =
            "${conversationMembers(cid, version)}/$mid"
        /**
         * Puts the literal segment me where a member id would go:
         * /v0.3/conversations/c1/members/me.
         */
        fun conversationMemberMe(cid: String, version: String = DEFAULT_VERSION) = conversationMember(cid, "me", version)
        fun conversationLegs(cid: String, version: String = DEFAULT_VERSION) = "${conversation(cid, version)}/legs"
        fun rtc(cid: String, version: String = DEFAULT_VERSION) = "${conversation(cid, version)}/rtc"
        /**
         * rtcAnswer("c1", "r1") gives /v0.3/conversations/c1/rtc/r1/answer; rtcReconnect differs
         * only in its last segment.
         */
        fun rtcAnswer(cid: String, rtcId: String, version: String = DEFAULT_VERSION) = "${rtc(cid, version)}/$rtcId/answer"
        fun rtcReconnect(cid: String, rtcId: String, version: String = DEFAULT_VERSION) =
            "${rtc(cid, version)}/$rtcId/reconnect"
        /**
         * Legs, knockers, devices, sessions and users hang from the version root, not from a
         * conversation.
         */
        fun legs(version: String = DEFAULT_VERSION) = "/$version/legs"
        fun leg(legId: String, version: String = DEFAULT_VERSION) = "${legs(version)}/$legId"
        fun knockers(version: String = DEFAULT_VERSION) = "/$version/knockers"
        fun knocker(knockerId: String, version: String = DEFAULT_VERSION) = "${knockers(version)}/$knockerId"
        /**
         * devices and sessions take an id and have no list form.
         */
        fun devices(deviceId: String, version: String = DEFAULT_VERSION) = "/$version/devices/$deviceId"
        fun sessions(sessionId: String, version: String = DEFAULT_VERSION) = "/$version/sessions/$sessionId"
        fun users(version: String = DEFAULT_VERSION) = "/$version/users"
        /**
         * Takes an id or a name as one string; either fills the same segment.
         */
        fun user(userIdOrName: String, version: String = DEFAULT_VERSION) = "${users(version)}/$userIdOrName"
        /**
         * userConversations("u1") gives /v0.3/users/u1/conversations.
         */
        fun userConversations(uid: String, version: String = DEFAULT_VERSION) = "${user(uid, version)}/conversations"
    }

    /**
     * Being data classes, endpoints are equal when their arguments and version are equal.
     */
    data class Conversations(val version: String = DEFAULT_VERSION) : CSEndPoints() {
        override fun url() = conversations(version)
    }

    data class Conversation(val cid: String, val version: String = DEFAULT_VERSION) : CSEndPoints() {
        override fun url() = conversation(cid, version)
    }

    data class ConversationEvents(val cid: String, val version: String = DEFAULT_VERSION) : CSEndPoints() {
        override fun url() = conversationEvents(cid, version)
    }

    /**
     * Inside CSEndPoints this name refers to this endpoint, not to any other type called
     * ConversationEvent; the same holds for Leg and User.
     */
    data class ConversationEvent(
        val cid: String,
        val eventID: String,
        val version: String = DEFAULT_VERSION
    ) : CSEndPoints() {
        override fun url() = conversationEvent(cid, eventID, version)
    }

    data class ConversationMembers(val cid: String, val version: String = DEFAULT_VERSION) : CSEndPoints() {
        override fun url() = conversationMembers(cid, version)
    }

    data class ConversationMember(
        val cid: String,
        val mid: String,
        val version: String = DEFAULT_VERSION
    ) : CSEndPoints() {
        override fun url() = conversationMember(cid, mid, version)
    }

    data class ConversationMemberMe(val cid: String, val version: String = DEFAULT_VERSION) : CSEndPoints() {
        override fun url() = conversationMemberMe(cid, version)
    }

    data class ConversationLegs(val cid: String, val version: String = DEFAULT_VERSION) : CSEndPoints() {
        override fun url() = conversationLegs(cid, version)
    }

    /**
     * RtcNew resolves to the rtc collection path, the one without an rtc id.
     */
    data class RtcNew(val cid: String, val version: String = DEFAULT_VERSION) : CSEndPoints() {
        override fun url() = rtc(cid, version)
    }

    data class RTCAnswer(val cid: String, val rtcId: String, val version: String = DEFAULT_VERSION) : CSEndPoints() {
        override fun url() = rtcAnswer(cid, rtcId, version)
    }

    data class RtcReconnect(val cid: String, val rtcId: String, val version: String = DEFAULT_VERSION) : CSEndPoints() {
        override fun url() = rtcReconnect(cid, rtcId, version)
    }

    data class Legs(val version: String = DEFAULT_VERSION) : CSEndPoints() {
        override fun url() = legs(version)
    }

    data class Leg(val legId: String, val version: String = DEFAULT_VERSION) : CSEndPoints() {
        override fun url() = leg(legId, version)
    }

    data class Knockers(val version: String = DEFAULT_VERSION) : CSEndPoints() {
        override fun url() = knockers(version)
    }

    data class Knocker(val knockerId: String, val version: String = DEFAULT_VERSION) : CSEndPoints() {
        override fun url() = knocker(knockerId, version)
    }

    data class Devices(val deviceId: String, val version: String = DEFAULT_VERSION) : CSEndPoints() {
        override fun url() = devices(deviceId, version)
    }

    data class Sessions(val sessionId: String, val version: String = DEFAULT_VERSION) : CSEndPoints() {
        override fun url() = sessions(sessionId, version)
    }

    data class Users(val version: String = DEFAULT_VERSION) : CSEndPoints() {
        override fun url() = users(version)
    }

    data class User(val userIdOrName: String, val version: String = DEFAULT_VERSION) : CSEndPoints() {
        override fun url() = user(userIdOrName, version)
    }

    data class UserConversations(val uid: String, val version: String = DEFAULT_VERSION) : CSEndPoints() {
        override fun url() = userConversations(uid, version)
    }
}
