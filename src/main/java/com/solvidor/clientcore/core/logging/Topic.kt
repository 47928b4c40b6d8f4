/*
 * Names log topics as a fixed two-level hierarchy. Each nested sealed group passes a shared name
 * to the base class, and each object inside a group adds its own tag. The companion sorts these
 * objects into lists by area, and DEFAULT bundles most of those lists together for callers that
 * want the usual set.
 */
package com.solvidor.clientcore.core.logging

/**
 * The private constructor means only the classes nested here can extend Topic, so the set of
 * topics is closed.
 */
sealed class Topic private constructor(
    val name: String,
    val tag: String,
) {
    companion object {
        // Built on each read, so a nested topic touched before this class finds no list half set up.

        val HTTP get() = listOf(
            Http.Client,
            Http.Middleware,
        )

        val WS get() = listOf(
            Ws.Client,
            Ws.Middleware,
            Ws.EventParser,
            Ws.EventEmit,
            Ws.Connection,
        )

        val MEDIA get() = listOf(
            Media.Client,
            Media.Middleware,
        )

        /**
         * Api.Emergency is left out of this list and is reached through EMERGENCY instead.
         */
        val API get() = listOf(
            Api.Session,
            Api.Voice,
            Api.Chat,
            Api.Conversation,
            Api.Push,
        )

        val STORE get() = listOf(
            Store.Action,
            Store.Callback,
        )

        val REDUCER get() = listOf(
            Reducer.Call,
            Reducer.Invite,
            Reducer.Session,
            Reducer.Config,
            Reducer.RemoteEvent,
            Reducer.MediaEvent,
        )

        val EMERGENCY get() = listOf(
            Api.Emergency
        )

        /**
         * Media.WebRtc appears in no other list, so WEBRTC is its only grouping here, and DEFAULT
         * does not include it.
         */
        val WEBRTC get() = listOf(
            Media.WebRtc
        )

        /**
         * Holds lists, not topics: each entry is one group list, so the result is a list of lists,
         * newly built on every read.
         */
        val DEFAULT get() = listOf(
            HTTP,
            WS,
            MEDIA,
            API,
            STORE,
            REDUCER,
            EMERGENCY,
        )
    }

    /**
     * For example, Http.Client ends up with name "http" and tag "client".
     */
    sealed class Http(tag: String) : Topic("http", tag) {
        object Client : Http("client")
        object Middleware : Http("middleware")
    }

    sealed class Ws(tag: String) : Topic("websocket", tag) {
        object Client : Ws("client")
        object Middleware : Ws("middleware")
        object EventParser : Ws("event-parser")
        object EventEmit : Ws("event-emitter")
        object Connection : Ws("connection")
    }

    sealed class Media(tag: String) : Topic("media", tag) {
        object Client : Media("client")
        object Middleware : Media("middleware")
        object WebRtc : Media("webrtc")
    }

    sealed class Api(tag: String) : Topic("api", tag) {
        object Session : Api("session")
        object Voice : Api("voice")
        object Conversation : Api("conversation")
        object Chat : Api("chat")
        object Push : Api("push")
        object Emergency : Api("emergency")
    }

    sealed class Store(tag: String) : Topic("store", tag) {
        object Action : Store("action")
        object Callback : Store("callback")
    }

    sealed class Reducer(tag: String) : Topic("reducer", tag) {
        object Session : Reducer("session")
        object Call : Reducer("call")
        object Invite : Reducer("invite")
        object Config : Reducer("config")
        object RemoteEvent : Reducer("remote-event")
        object MediaEvent : Reducer("media-event")
    }
}
